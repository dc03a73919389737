/*
 * Supplies the function for RxJava's retryWhen. Each error from the source becomes either a timer
 * that fires after the delay, which resubscribes the source, or the same error passed on, which
 * ends the chain.
 */
package com.meldeto.red.movie.play.network;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWhen implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * Incremented before the comparison and never reset, so one instance counts errors across all
     * it handles; with maxRetries 3, errors one and two retry and the third passes on.
     */
    private int retryCount;

    public RetryWhen(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public Observable<?> apply(final Observable<? extends Throwable> attempts) {

        return attempts.flatMap(new Function<Throwable, Observable<?>>() {
            @Override
            public Observable<?> apply(Throwable throwable) {
                if (++retryCount < maxRetries) {
                    // Emitting after the delay makes the source
                    // Observable be subscribed to again.
                    return Observable.timer(retryDelayMillis,
                            TimeUnit.MILLISECONDS);
                }

                // Max retries hit. Just pass the error along.
                return Observable.error(throwable);
            }
        });
    }
}
