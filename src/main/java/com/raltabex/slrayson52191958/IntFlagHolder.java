/*
 * Stores the last int passed to setIntValue and ignores the key, parse flag and tracking key; the
 * value starts at 1.
 */
package com.raltabex.slrayson52191958;

/**
 * Int flag holder
 * */
public class IntFlagHolder implements IntValueReceiver {

    public int intValue = 1;

    @Override
    public void setIntValue(String key, int value, boolean needToParseMessage, String trackingKey) {
        this.intValue = value;
    }

    public int getIntValue() {
        return intValue;
    }
}
