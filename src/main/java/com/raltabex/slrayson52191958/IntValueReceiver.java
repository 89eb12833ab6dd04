package com.raltabex.slrayson52191958;

/**
 * Takes an int setting by key.
 */
public interface IntValueReceiver {
    void setIntValue(String key, int value, boolean needToParseMessage, String trackingKey);
}
