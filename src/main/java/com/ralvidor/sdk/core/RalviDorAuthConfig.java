/*
 * Holds a consumer key and secret with surrounding whitespace removed, plus a shared default
 * instance that is built when the class loads.
 */
package com.ralvidor.sdk.core;

public class RalviDorAuthConfig {

    private static RalviDorAuthConfig defaultAuthConfig =
            new RalviDorAuthConfig("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

    private final String consumerKey;
    private final String consumerSecret;

    public static RalviDorAuthConfig getDefalutAuthConfig() {
        return defaultAuthConfig;
    }

    public RalviDorAuthConfig(String consumerKey, String consumerSecret) {
        // Nulls are rejected before trimming, so the stored key and secret are never null.
        if (consumerKey == null || consumerSecret == null) {
            throw new IllegalArgumentException("RalviDorAuthConfig must not be created with null consumer key or secret.");
        }
        this.consumerKey = sanitizeAttribute(consumerKey);
        this.consumerSecret = sanitizeAttribute(consumerSecret);
    }

    /**
     * Returns null for null and otherwise trims leading and trailing whitespace; for example, "
     * abc " becomes "abc".
     */
    static String sanitizeAttribute (String input) {
        return input != null ? input.trim() : null;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
