package com.meldeto.red.movie.play.network;

import f.b.ab;
import f.b.f.h_2;

import java.util.concurrent.TimeUnit;

/**
 * retryCount lives on the instance and is never reset, so reusing one instance spends a single
 * retry budget.
 */
public class RetryWhen implements h_2<ab<? extends Throwable>, ab<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    private int retryCount;

    public RetryWhen(final int maxRetries, final int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public ab<?> apply(final ab<? extends Throwable> attempts) {

        return attempts.o(new h_2<Throwable, ab<?>>() {
            @Override
            public ab<?> apply(Throwable throwable) {
                // Pre-increment means maxRetries 3 gives two delayed retries, and the third error
                // passes through.
                if (++retryCount < maxRetries) {
                    // Emitting after the delay makes the source
                    // Observable be subscribed to again.
                    return ab.b(retryDelayMillis,
                            TimeUnit.MILLISECONDS);
                }

                // Max retries hit. Just pass the error along.
                return ab.b(throwable);
            }
        });
    }
}
