package com.raltabex.slrayson52191958;

import org.bouncycastle.math.raw.Nat;

/**
 * Shifts of numbers held in 32-bit words, low word first, handed on to bcprov's Nat.
 */
public final class WordArrayMath {
    private WordArrayMath() {
    }

    /** Shifts the len words of z up by c bits in place, filling from ci; returns the bits shifted out. */
    public static int shiftUpBitsInPlace(int len, int[] z, int c, int ci) {
        return Nat.shiftUpBits(len, z, c, ci);
    }

    /** Writes the len words of x shifted up by c bits into z, filling from ci; returns the bits shifted out. */
    public static int shiftUpBits(int len, int[] x, int c, int ci, int[] z) {
        return Nat.shiftUpBits(len, x, c, ci, z);
    }
}
