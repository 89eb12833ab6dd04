package com.raltabex.slrayson52191958;

/**
 * A point of an elliptic curve; operations return new points and leave this one unchanged. Both coordinates
 * null mark the point at infinity.
 */
public abstract class CurvePoint {
    protected final Curve curve;
    protected final FieldElement x;
    protected final FieldElement y;
    protected final FieldElement[] zs;
    protected boolean withCompression;

    protected CurvePoint(Curve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        this.curve = curve;
        this.x = x;
        this.y = y;
        this.zs = zs;
    }

    public Curve getCurve() {
        return curve;
    }

    public boolean isInfinity() {
        // Either coordinate being null counts as infinity, not only both.
        return x == null || y == null;
    }

    /** The raw (projective) X coordinate. */
    public FieldElement getXCoord() {
        return x;
    }

    /** The raw (projective) Y coordinate. */
    public FieldElement getYCoord() {
        return y;
    }

    public FieldElement getZCoord(int index) {
        // A point without a curve has an empty zs, so any index throws
        // ArrayIndexOutOfBoundsException.
        return zs[index];
    }

    public abstract CurvePoint add(CurvePoint b);

    /** 2·this. */
    public abstract CurvePoint twice();

    /** 2·this + b. */
    public abstract CurvePoint twicePlus(CurvePoint b);

    /** 3·this. */
    public abstract CurvePoint threeTimes();

    public abstract CurvePoint negate();

    /** This point in affine form, detached from its curve. */
    public abstract CurvePoint copy();

    /**
     * A point over a prime field in Jacobian coordinates: (X, Y, Z) stands for the affine (X/Z², Y/Z³).
     * A point without a curve has no Z and is affine.
     */
    public abstract static class PrimeFieldPoint extends CurvePoint {

        protected PrimeFieldPoint(Curve curve, FieldElement x, FieldElement y) {
            // Without a curve there are no Z coordinates; with one, Z starts at one, so x and y
            // are taken as affine.
            this(curve, x, y, curve == null ? new FieldElement[0] : curve.getInitialZCoords());
        }

        protected PrimeFieldPoint(Curve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
            super(curve, x, y, zs);
        }

        /** The affine x, X/Z². */
        public FieldElement getAffineXCoord() {
            // A Z of one skips the division. Example: X = 8, Z = 2 gives x = 8/4 = 2.
            return isAffine() ? x : x.divide(zs[0].square());
        }

        /** The affine y, Y/Z³. */
        public FieldElement getAffineYCoord() {
            // Example: Y = 24, Z = 2 gives y = 24/8 = 3.
            return isAffine() ? y : y.divide(zs[0].square().multiply(zs[0]));
        }

        private boolean isAffine() {
            // Only the first Z is looked at.
            return zs.length == 0 || zs[0].isOne();
        }
    }
}
