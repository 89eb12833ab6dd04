package com.raltabex.slrayson52191958;

/**
 * The curve y² = x³ − 3x + b over the field of PrimeCurveField on which Sect113Point adds and doubles.
 */
public class Curve {
    private final CurvePoint infinity = new Sect113Point(this, null, null);

    /** The point at infinity, the neutral element of point addition. */
    public CurvePoint getInfinity() {
        return infinity;
    }

    /** The Z coordinates of a point given in affine form: a single Z of one. */
    FieldElement[] getInitialZCoords() {
        int[] one = SixWordMath.create();
        one[0] = 1;
        return new FieldElement[] { new PrimeCurveFieldElement(one) };
    }
}
