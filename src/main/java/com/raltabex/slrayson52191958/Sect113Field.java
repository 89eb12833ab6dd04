package com.raltabex.slrayson52191958;

import java.math.BigInteger;
import java.util.Arrays;
import org.bouncycastle.math.ec.custom.sec.SecT113Field;

/**
 * Arithmetic in the binary field of 113 bits (x^113 + x^9 + 1) on two 64-bit words, handed on to bcprov's
 * SecT113Field.
 */
public final class Sect113Field {
    private Sect113Field() {
    }

    public static long[] fromBigInteger(BigInteger x) {
        return SecT113Field.fromBigInteger(x);
    }

    public static void add(long[] x, long[] y, long[] z) {
        SecT113Field.add(x, y, z);
    }

    public static void multiply(long[] x, long[] y, long[] z) {
        SecT113Field.multiply(x, y, z);
    }

    /** Adds the unreduced product x·y to the double-width zz. */
    public static void multiplyAddToExt(long[] x, long[] y, long[] zz) {
        SecT113Field.multiplyAddToExt(x, y, zz);
    }

    /** Writes the unreduced square of x into the double-width zz. */
    public static void squareExt(long[] x, long[] zz) {
        Arrays.fill(zz, 0L);
        SecT113Field.squareAddToExt(x, zz);
    }

    /** Reduces the double-width xx into z. */
    public static void reduce(long[] xx, long[] z) {
        SecT113Field.reduce(xx, z);
    }

    public static void square(long[] x, long[] z) {
        SecT113Field.square(x, z);
    }

    /** Squares x n times. */
    public static void squareN(long[] x, int n, long[] z) {
        SecT113Field.squareN(x, n, z);
    }

    public static void sqrt(long[] x, long[] z) {
        SecT113Field.sqrt(x, z);
    }

    public static void invert(long[] x, long[] z) {
        SecT113Field.invert(x, z);
    }

    /** Writes the trace of x (0 or 1) into z. */
    public static void trace(long[] x, long[] z) {
        z[0] = SecT113Field.trace(x);
        z[1] = 0L;
    }
}
