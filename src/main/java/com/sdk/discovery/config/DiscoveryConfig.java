package com.sdk.discovery.config;

/**
 * Settings of DiscoveryManager: the wait before a resolve that found the resolver busy is tried again.
 */
public class DiscoveryConfig {
    private final long resolveRetryDelayMs;

    private DiscoveryConfig(Builder builder) {
        this.resolveRetryDelayMs = builder.resolveRetryDelayMs;
    }

    public long getResolveRetryDelayMs() {
        return resolveRetryDelayMs;
    }

    /** Builds a DiscoveryConfig; unset values keep their defaults. */
    public static class Builder {
        private long resolveRetryDelayMs = 1000;

        public DiscoveryConfig build() {
            return new DiscoveryConfig(this);
        }
    }
}
