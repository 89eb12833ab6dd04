package com.raltabex.slrayson52191958;

import org.bouncycastle.util.Arrays;

/**
 * Hash codes of array ranges, handed on to bcprov's Arrays.
 */
public final class ArrayHashing {
    private ArrayHashing() {
    }

    /** Hashes the len words of data from off. */
    public static int hash(long[] data, int off, int len) {
        return Arrays.hashCode(data, off, len);
    }
}
