package com.raltabex.slrayson52191958;

/**
 * A named config flag from a FlagSource; subclasses turn a raw value into the flag's type.
 */
public abstract class ConfigFlag {

    /**
     * The only state kept; subclasses read it through getKey.
     */
    private final String key;

    /**
     * Only the key is kept: nothing reads the source, default value or the last two arguments.
     */
    protected ConfigFlag(FlagSource source, String key, Object defaultValue, boolean flag, Object extra) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The flag's value for raw, or null when raw can't be parsed. */
    public abstract Object parseValue(Object raw);
}
