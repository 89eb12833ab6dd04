package com.raltabex.slrayson52191958;

import org.bouncycastle.math.raw.Nat192;

/**
 * 192-bit numbers on six 32-bit words, low word first, handed on to bcprov's Nat192.
 */
public final class SixWordMath {
    private SixWordMath() {
    }

    public static int[] create() {
        return Nat192.create();
    }

    /** A zeroed double-width (twelve-word) number. */
    public static int[] createExt() {
        return Nat192.createExt();
    }

    public static boolean isZero(int[] x) {
        return Nat192.isZero(x);
    }

    /** Writes the double-width product x·y into zz. */
    public static void mul(int[] x, int[] y, int[] zz) {
        Nat192.mul(x, y, zz);
    }

    /** Adds x + y to z and returns the carry out. */
    public static int addBothTo(int[] x, int[] y, int[] z) {
        return Nat192.addBothTo(x, y, z);
    }
}
