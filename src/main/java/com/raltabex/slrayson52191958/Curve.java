package com.raltabex.slrayson52191958;

import org.bouncycastle.math.raw.Nat192;

/**
 * The curve y² = x³ − 3x + b over the field of SecP192R1Field on which PrimeCurvePoint adds and doubles.
 */
public class Curve {
    /**
     * One shared instance, so every caller gets the same infinity object.
     */
    private final CurvePoint infinity = new PrimeCurvePoint(this, null, null);

    /** The point at infinity, the neutral element of point addition. */
    public CurvePoint getInfinity() {
        return infinity;
    }

    /** The Z coordinates of a point given in affine form: a single Z of one. */
    FieldElement[] getInitialZCoords() {
        // Nat192.create gives zeroed 32-bit words, least significant first; setting word 0 makes
        // the value 1.
        int[] one = Nat192.create();
        one[0] = 1;
        return new FieldElement[] { new PrimeCurveFieldElement(one) };
    }
}
