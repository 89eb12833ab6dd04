/*
 * An element of the binary field GF(2^113), held as two 64-bit words of a polynomial, with its
 * arithmetic delegated to SecT113Field and Nat128. Addition in characteristic two is XOR, so
 * subtract equals add, negate returns the element itself and multiplyMinusProduct reuses
 * multiplyPlusProduct. Most operations write into a freshly created array and wrap it, so the
 * results are new objects and the operands are only read.
 */
package com.raltabex.slrayson52191958;

import java.math.BigInteger;
import org.bouncycastle.math.ec.custom.sec.SecT113Field;
import org.bouncycastle.math.raw.Nat128;
import org.bouncycastle.util.Arrays;

public class Sect113FieldElement extends FieldElement {
    public long[] x;

    public Sect113FieldElement(BigInteger x) {
        // Accepts only values from 0 up to 2^113 - 1; for example 2^113 has bitLength 114 and is
        // rejected, as are negatives and null.
        if (x == null || x.signum() < 0 || x.bitLength() > 113) {
            throw new IllegalArgumentException("x value invalid for SecT113FieldElement");
        }
        this.x = SecT113Field.fromBigInteger(x);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Sect113FieldElement)) {
            return false;
        }
        Sect113FieldElement o = (Sect113FieldElement) other;
        // Compares both words; an element of any other class is never equal.
        return Nat128.eq64(this.x, o.x);
    }

    @Override
    public int hashCode() {
        // Hashes both words and mixes in a constant, so equal values give equal hashes.
        return Arrays.hashCode(x, 0, 2) ^ 113009;
    }

    @Override
    public BigInteger toBigInteger() {
        return Nat128.toBigInteger64(x);
    }

    @Override
    public int getFieldSize() {
        return 113;
    }

    @Override
    public FieldElement multiply(FieldElement b) {
        long[] z = Nat128.create64();
        SecT113Field.multiply(x, ((Sect113FieldElement) b).x, z);
        return new Sect113FieldElement(z);
    }

    @Override
    public FieldElement multiplyMinusProduct(FieldElement b, FieldElement x, FieldElement y) {
        return multiplyPlusProduct(b, x, y);
    }

    @Override
    public FieldElement squarePlusProduct(FieldElement x, FieldElement y) {
        long[] ax = this.x;
        long[] xx = ((Sect113FieldElement) x).x;
        long[] yx = ((Sect113FieldElement) y).x;
        // a^2 + x*y is summed unreduced in a double-width buffer and reduced once at the end.
        long[] tt = Nat128.createExt64();
        SecT113Field.squareAddToExt(ax, tt);
        SecT113Field.multiplyAddToExt(xx, yx, tt);
        long[] z = Nat128.create64();
        SecT113Field.reduce(tt, z);
        return new Sect113FieldElement(z);
    }

    @Override
    public FieldElement add(FieldElement b) {
        long[] z = Nat128.create64();
        SecT113Field.add(x, ((Sect113FieldElement) b).x, z);
        return new Sect113FieldElement(z);
    }

    @Override
    public FieldElement subtract(FieldElement b) {
        return add(b);
    }

    @Override
    public FieldElement multiplyPlusProduct(FieldElement b, FieldElement x, FieldElement y) {
        // The parameter x shadows the field, so this.x names the receiver's words.
        long[] ax = this.x;
        long[] bx = ((Sect113FieldElement) b).x;
        long[] xx = ((Sect113FieldElement) x).x;
        long[] yx = ((Sect113FieldElement) y).x;
        // Both products are added into one wide buffer, then reduced once into z.
        long[] tt = Nat128.createExt64();
        SecT113Field.multiplyAddToExt(ax, bx, tt);
        SecT113Field.multiplyAddToExt(xx, yx, tt);
        long[] z = Nat128.create64();
        SecT113Field.reduce(tt, z);
        return new Sect113FieldElement(z);
    }

    @Override
    public FieldElement divide(FieldElement b) {
        return multiply(b.invert());
    }

    @Override
    public FieldElement negate() {
        return this;
    }

    @Override
    public FieldElement square() {
        long[] z = Nat128.create64();
        SecT113Field.square(x, z);
        return new Sect113FieldElement(z);
    }

    @Override
    public FieldElement sqrt() {
        long[] z = Nat128.create64();
        SecT113Field.sqrt(x, z);
        return new Sect113FieldElement(z);
    }

    @Override
    public FieldElement invert() {
        long[] z = Nat128.create64();
        SecT113Field.invert(x, z);
        return new Sect113FieldElement(z);
    }

    @Override
    public FieldElement squarePow(int k) {
        // k below 1 means squaring zero times, so the element itself is returned.
        if (k < 1) {
            return this;
        }
        long[] z = Nat128.create64();
        SecT113Field.squareN(x, k, z);
        return new Sect113FieldElement(z);
    }

    @Override
    public boolean isOne() {
        return Nat128.isOne64(x);
    }

    @Override
    public boolean isZero() {
        return Nat128.isZero64(x);
    }

    @Override
    public boolean testBitZero() {
        // Bit zero is the constant term of the polynomial.
        return (x[0] & 1L) != 0L;
    }

    @Override
    public FieldElement trace() {
        long[] z = Nat128.create64();
        // The trace is 0 or 1 and lands in the low word, so the result is the zero or the one
        // element.
        z[0] = SecT113Field.trace(x);
        return new Sect113FieldElement(z);
    }

    /**
     * The zero element: create64 gives two zeroed words.
     */
    public Sect113FieldElement() {
        this.x = Nat128.create64();
    }

    /**
     * Keeps the given array itself, so the caller must not change it afterwards; the arithmetic
     * methods pass in arrays they have just filled.
     */
    public Sect113FieldElement(long[] x) {
        this.x = x;
    }
}
