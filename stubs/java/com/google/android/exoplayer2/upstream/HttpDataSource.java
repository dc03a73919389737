/**
 * Stand-in for the ExoPlayer 2 interface com.google.android.exoplayer2.upstream.HttpDataSource:
 * its factory type and the request properties (headers such as a cookie) a factory carries.
 */
package com.google.android.exoplayer2.upstream;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    /**
     * A data source factory for HTTP, with default request properties.
     */
    interface Factory extends DataSource.Factory {

        RequestProperties getDefaultRequestProperties();
    }

    /**
     * Holds the default request properties of a factory.
     */
    abstract class BaseFactory implements Factory {

        private final RequestProperties defaultRequestProperties = new RequestProperties();

        @Override
        public final RequestProperties getDefaultRequestProperties() {
            return defaultRequestProperties;
        }
    }

    /**
     * Request properties (header name to value).
     */
    final class RequestProperties {

        private final Map<String, String> requestProperties = new HashMap<>();

        public synchronized void set(String name, String value) {
            requestProperties.put(name, value);
        }

        public synchronized void remove(String name) {
            requestProperties.remove(name);
        }

        public synchronized Map<String, String> getSnapshot() {
            return Collections.unmodifiableMap(new HashMap<>(requestProperties));
        }
    }
}
