package com.raltabex.slrayson52191958;

import org.bouncycastle.math.ec.custom.sec.SecP192R1Field;

/**
 * Arithmetic modulo the 192-bit prime 2^192 − 2^64 − 1 on six 32-bit words, handed on to bcprov's
 * SecP192R1Field.
 */
public final class PrimeCurveField {
    private PrimeCurveField() {
    }

    public static void add(int[] x, int[] y, int[] z) {
        SecP192R1Field.add(x, y, z);
    }

    public static void subtract(int[] x, int[] y, int[] z) {
        SecP192R1Field.subtract(x, y, z);
    }

    public static void negate(int[] x, int[] z) {
        SecP192R1Field.negate(x, z);
    }

    /** z = 2·x. */
    public static void twice(int[] x, int[] z) {
        SecP192R1Field.twice(x, z);
    }

    public static void multiply(int[] x, int[] y, int[] z) {
        SecP192R1Field.multiply(x, y, z);
    }

    public static void square(int[] x, int[] z) {
        SecP192R1Field.square(x, z);
    }

    /** Adds the product x·y to the double-width zz, keeping it below p·2^192. */
    public static void multiplyAddToExt(int[] x, int[] y, int[] zz) {
        SecP192R1Field.multiplyAddToExt(x, y, zz);
    }

    /** Reduces the double-width xx into z. */
    public static void reduce(int[] xx, int[] z) {
        SecP192R1Field.reduce(xx, z);
    }

    /** Folds the carry word x (the bits above z's six words) back into z. */
    public static void reduce32(int x, int[] z) {
        SecP192R1Field.reduce32(x, z);
    }
}
