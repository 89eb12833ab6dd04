package com.raltabex.slrayson52191958;

import java.math.BigInteger;

/**
 * An element of a finite field; operations return new elements and leave this one unchanged.
 */
public abstract class FieldElement {

    /** The element's value as a non-negative integer. */
    public abstract BigInteger toBigInteger();

    /** The field's size in bits. */
    public abstract int getFieldSize();

    public abstract FieldElement add(FieldElement b);

    public abstract FieldElement subtract(FieldElement b);

    public abstract FieldElement multiply(FieldElement b);

    public abstract FieldElement divide(FieldElement b);

    public abstract FieldElement negate();

    public abstract FieldElement square();

    /** The multiplicative inverse. */
    public abstract FieldElement invert();

    /** A square root, or null where the field holds none. */
    public abstract FieldElement sqrt();

    public abstract boolean isOne();

    public abstract boolean isZero();

    /** Whether the lowest bit of the value is set. */
    public abstract boolean testBitZero();

    /** The trace over the field's prime subfield, as an element of this field. */
    public abstract FieldElement trace();

    /** this·b − x·y. */
    public FieldElement multiplyMinusProduct(FieldElement b, FieldElement x, FieldElement y) {
        // By default two multiplications and a subtraction; a subclass may override this with a
        // fused form.
        return multiply(b).subtract(x.multiply(y));
    }

    /** this·b + x·y. */
    public FieldElement multiplyPlusProduct(FieldElement b, FieldElement x, FieldElement y) {
        return multiply(b).add(x.multiply(y));
    }

    /** this² + x·y. */
    public FieldElement squarePlusProduct(FieldElement x, FieldElement y) {
        // Example: 3² + 2·5 = 19 before reduction.
        return square().add(x.multiply(y));
    }

    /** This element squared k times, that is raised to the power 2^k. */
    public FieldElement squarePow(int k) {
        // k = 3 gives this raised to 8; k of zero or less returns this unchanged.
        FieldElement r = this;
        for (int i = 0; i < k; ++i) {
            r = r.square();
        }
        return r;
    }
}
