/*
 * Holds a consumer key and secret pair. It rejects null values and trims surrounding whitespace,
 * and it offers one shared default instance built from fixed strings.
 */
package com.sohu.sdk.core;

/**
 * 授权消费者信息
 */
public class RalviDorAuthConfig {

    /**
     * Created when the class loads and returned by getDefalutAuthConfig. The field is not final,
     * but nothing in this class reassigns it.
     */
    private static RalviDorAuthConfig defaultAuthConfig = new RalviDorAuthConfig("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");

    public static RalviDorAuthConfig getDefalutAuthConfig() {
        return defaultAuthConfig;
    }

    private final String consumerKey;

    private final String consumerSecret;

    /**
     * @param consumerKey    消费者key，不能为空
     * @param consumerSecret 消费者secret，不能为空
     */
    public RalviDorAuthConfig(String consumerKey, String consumerSecret) {
        // Null is rejected before trimming, so sanitizeAttribute never sees null from here. A
        // blank string is accepted and becomes empty after trim.
        if (consumerKey == null || consumerSecret == null) {
            throw new IllegalArgumentException(
                    "RalviDorAuthConfig must not be created with null consumer key or secret.");
        }

        this.consumerKey = sanitizeAttribute(consumerKey);
        this.consumerSecret = sanitizeAttribute(consumerSecret);
    }

    static String sanitizeAttribute(final String input) {
        if (input != null) {
            return input.trim();
        } else {
            return null;
        }
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
