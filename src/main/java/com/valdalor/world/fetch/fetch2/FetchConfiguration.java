package com.valdalor.world.fetch.fetch2;

import android.content.Context;

/**
 * Settings of a Fetch: how many downloads run at once, and whether it logs what it does.
 */
public class FetchConfiguration {

    final boolean loggingEnabled;
    final int concurrentLimit;

    private FetchConfiguration(boolean loggingEnabled, int concurrentLimit) {
        this.loggingEnabled = loggingEnabled;
        this.concurrentLimit = concurrentLimit;
    }

    public static class Builder {

        /**
         * Defaults are logging off and one download at a time, so build() with no setters runs
         * downloads one by one.
         */
        private boolean loggingEnabled = false;
        private int concurrentLimit = 1;

        /**
         * The context is not kept.
         */
        public Builder(Context context) {
        }

        public Builder enableLogging(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = limit;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(loggingEnabled, concurrentLimit);
        }
    }
}
