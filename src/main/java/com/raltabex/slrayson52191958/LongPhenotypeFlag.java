/*
 * A config flag whose values are parsed from strings into Long; the last constructor argument is
 * unused, and the parent always receives true and null.
 */
package com.raltabex.slrayson52191958;

import android.util.Log;

/**
 * A flag that parses {@code long} values.
 */
public final class LongPhenotypeFlag extends ConfigFlag {

    public LongPhenotypeFlag(FlagSource source,
                      String name,
                      Long defaultValue,
                      boolean dummy) {
        super(source, name, defaultValue, true, null);
    }

    @Override
    public final Object parseValue(Object obj) {
        try {
            return Long.parseLong((String) obj);
        } catch (NumberFormatException e) {
            // A non-numeric input such as "12a" is logged and yields null instead of an exception.
            Log.e("PhenotypeFlag", "Invalid long value for " + getKey() + ": " + obj);
            return null;
        }
    }
}
