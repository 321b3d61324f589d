// Stand-in for the MoPub SDK configuration (the real SDK is not available here): holds what the app sets.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builder gathers an ad unit id, ordered unique adapter names, per-adapter config maps (a repeated
 * key replaces its map) and a log level defaulting to INFO; build shares these collections
 * uncopied.
 */
public class SdkConfiguration {
    public final String adUnitId;
    public final Set<String> additionalNetworks;
    public final Map<String, Map<String, String>> mediatedNetworkConfigurations;
    public final MoPubLog.LogLevel logLevel;

    private SdkConfiguration(Builder b) {
        adUnitId = b.adUnitId;
        additionalNetworks = b.networks;
        mediatedNetworkConfigurations = b.configs;
        logLevel = b.logLevel;
    }

    @Override
    public String toString() {
        return "SdkConfiguration{adUnitId=" + adUnitId + ", networks=" + additionalNetworks
                + ", configs=" + mediatedNetworkConfigurations.keySet() + ", logLevel=" + logLevel + "}";
    }

    public static class Builder {
        private final String adUnitId;
        private final Set<String> networks = new LinkedHashSet<>();
        private final Map<String, Map<String, String>> configs = new HashMap<>();
        private MoPubLog.LogLevel logLevel = MoPubLog.LogLevel.INFO;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withMediatedNetworkConfiguration(String adapterClass, Map<String, String> config) {
            configs.put(adapterClass, config);
            return this;
        }

        public Builder withAdditionalNetwork(String adapterClass) {
            networks.add(adapterClass);
            return this;
        }

        public Builder withLogLevel(MoPubLog.LogLevel level) {
            logLevel = level;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
