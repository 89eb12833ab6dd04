package com.raltabex.slrayson52191958;

import java.math.BigInteger;
import org.bouncycastle.math.raw.Nat128;

/**
 * 128-bit numbers on two 64-bit words, low word first, handed on to bcprov's Nat128.
 */
public final class Long128 {
    private Long128() {
    }

    public static long[] create() {
        return Nat128.create64();
    }

    /** A zeroed double-width (four-word) number. */
    public static long[] createExt() {
        return Nat128.createExt64();
    }

    public static boolean isEqual(long[] x, long[] y) {
        return Nat128.eq64(x, y);
    }

    public static boolean isOne(long[] x) {
        return Nat128.isOne64(x);
    }

    public static boolean isZero(long[] x) {
        return Nat128.isZero64(x);
    }

    public static BigInteger toBigInteger(long[] x) {
        return Nat128.toBigInteger64(x);
    }
}
