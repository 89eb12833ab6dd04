/*
 * Point arithmetic in Jacobian coordinates (X, Y, Z) over the secp192r1 prime field, where each
 * coordinate is a PrimeCurveFieldElement whose x array holds six 32-bit words. add and twice do
 * the real work with SecP192R1Field and Nat192 helpers on reused scratch arrays, while twicePlus
 * and threeTimes are built from them and negate flips y. Computed results are new points carrying
 * this point's compression flag, and the operands' arrays are only read. A point with null x and y
 * is the infinity form.
 */
package com.raltabex.slrayson52191958;

import org.bouncycastle.math.ec.custom.sec.SecP192R1Field;
import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.math.raw.Nat192;

public class PrimeCurvePoint extends CurvePoint.PrimeFieldPoint {

    public PrimeCurvePoint(Curve curve, FieldElement x, FieldElement y) {
        this(curve, x, y, false);
    }

    public PrimeCurvePoint(Curve curve, FieldElement x, FieldElement y, boolean withCompression)
    {
        super(curve, x, y);

        // Both coordinates null is the infinity form; only a mix of null and non-null is rejected.
        if ((x == null) != (y == null))
        {
            throw new IllegalArgumentException("Exactly one of the field elements is null");
        }

        this.withCompression = withCompression;
    }

    /**
     * Used for computed results, with the Z coordinate in index 0 of zs.
     */
    public PrimeCurvePoint(Curve curve, FieldElement x, FieldElement y, FieldElement[] zs, boolean withCompression)
    {
        super(curve, x, y, zs);

        this.withCompression = withCompression;
    }

    @Override
    public CurvePoint add(CurvePoint b)
    {
        // Infinity is the identity, so the other operand comes back unchanged.
        if (this.isInfinity())
        {
            return b;
        }
        if (b.isInfinity())
        {
            return this;
        }
        // This is an identity check only; an equal but distinct point is caught later, when H and
        // R are both zero.
        if (this == b)
        {
            return twice();
        }

        Curve curve = this.getCurve();

        PrimeCurveFieldElement X1 = (PrimeCurveFieldElement)this.x, Y1 = (PrimeCurveFieldElement)this.y;
        PrimeCurveFieldElement X2 = (PrimeCurveFieldElement)b.getXCoord(), Y2 = (PrimeCurveFieldElement)b.getYCoord();

        PrimeCurveFieldElement Z1 = (PrimeCurveFieldElement)this.zs[0];
        PrimeCurveFieldElement Z2 = (PrimeCurveFieldElement)b.getZCoord(0);

        int[] t0 = Nat192.createExt();
        int[] t1 = Nat192.create();
        int[] t2 = Nat192.create();
        int[] t3 = Nat192.create();

        // When Z1 is one, U2 = X2*Z1^2 and S2 = Y2*Z1^3 equal X2 and Y2, so the other point's
        // arrays are used directly and three multiplications are skipped.
        boolean Z1IsOne = Z1.isOne();
        int[] U2, S2;
        if (Z1IsOne)
        {
            U2 = X2.x;
            S2 = Y2.x;
        }
        else
        {
            // S2 ends as Y2*Z1^3: Z1^2 is formed first and used for U2, then multiplied by Z1 and
            // by Y2 in place.
            S2 = t2;
            SecP192R1Field.square(Z1.x, S2);
            U2 = t1;
            SecP192R1Field.multiply(S2, X2.x, U2);
            SecP192R1Field.multiply(S2, Z1.x, S2);
            SecP192R1Field.multiply(S2, Y2.x, S2);
        }

        // The same scaling for this point: U1 = X1*Z2^2 and S1 = Y1*Z2^3, skipped when Z2 is one.
        boolean Z2IsOne = Z2.isOne();
        int[] U1, S1;
        if (Z2IsOne)
        {
            U1 = X1.x;
            S1 = Y1.x;
        }
        else
        {
            S1 = t3;
            SecP192R1Field.square(Z2.x, S1);
            U1 = t0;
            SecP192R1Field.multiply(S1, X1.x, U1);
            SecP192R1Field.multiply(S1, Z2.x, S1);
            SecP192R1Field.multiply(S1, Y1.x, S1);
        }
        int[] H = Nat192.create();
        SecP192R1Field.subtract(U1, U2, H);

        // R reuses t1, which may hold U2; U2 is no longer needed once H is computed.
        int[] R = t1;
        SecP192R1Field.subtract(S1, S2, R);

        // H zero means the X values agree after scaling: if the Y values agree too it is the same
        // point and is doubled, otherwise the points are negatives of each other and the sum is
        // infinity.
        if (Nat192.isZero(H))
        {
            if (Nat192.isZero(R))
            {
                return this.twice();
            }

            return curve.getInfinity();
        }

        int[] HSquared = t2;
        SecP192R1Field.square(H, HSquared);
        int[] G = Nat192.create();
        SecP192R1Field.multiply(HSquared, H, G);

        // V = H^2*U1 overwrites H^2 in t2, which is not needed afterwards.
        int[] V = t2;
        SecP192R1Field.multiply(HSquared, U1, V);
        // After negation G is -H^3; t0 gets the double-width product S1*(-H^3), left unreduced
        // until Y3, and G becomes 2V - H^3, with the carry word from the addition folded back by
        // reduce32.
        SecP192R1Field.negate(G, G);
        Nat192.mul(S1, G, t0);
        SecP192R1Field.reduce32(Nat192.addBothTo(V, V, G), G);

        // X3 = R^2 - (2V - H^3), stored in t3; S1 may live in t3, but it was already consumed into
        // t0.
        PrimeCurveFieldElement X3 = new PrimeCurveFieldElement(t3);
        SecP192R1Field.square(R, X3.x);
        SecP192R1Field.subtract(X3.x, G, X3.x);

        // Y3 = (V - X3)*R + S1*(-H^3): the product is added into the wide t0 and reduced once.
        PrimeCurveFieldElement Y3 = new PrimeCurveFieldElement(G);
        SecP192R1Field.subtract(V, X3.x, Y3.x);
        SecP192R1Field.multiplyAddToExt(Y3.x, R, t0);
        SecP192R1Field.reduce(t0, Y3.x);

        // Z3 = H*Z1*Z2, reusing H's array; each factor equal to one is skipped.
        PrimeCurveFieldElement Z3 = new PrimeCurveFieldElement(H);
        if (!Z1IsOne)
        {
            SecP192R1Field.multiply(Z3.x, Z1.x, Z3.x);
        }
        if (!Z2IsOne)
        {
            SecP192R1Field.multiply(Z3.x, Z2.x, Z3.x);
        }

        FieldElement[] zs = { Z3 };

        return new PrimeCurvePoint(curve, X3, Y3, zs, this.withCompression);
    }

    @Override
    public CurvePoint twicePlus(CurvePoint b)
    {
        // P + P equals 2P + P, so the same object is handed to threeTimes.
        if (this == b)
            return threeTimes();
        if (this.isInfinity())
            return b;
        if (b.isInfinity())
            return twice();
        // With zero y, twice() is infinity, so 2P + b is just b.
        if (y.isZero())
            return b;
        return twice().add(b);
    }


    @Override
    public CurvePoint threeTimes()
    {
        // Infinity, or zero y where 2P is infinity, gives 3P = P.
        if (this.isInfinity() || y.isZero())
            return this;
        return twice().add(this);
    }

    @Override
    public CurvePoint negate()
    {
        if (isInfinity())
            return this;
        // Only y is negated; x, zs and the compression flag are passed through.
        return new PrimeCurvePoint(curve, x, y.negate(), zs, withCompression);
    }

    /**
     * Twice this point, so that b = [2]a. Doesn't change this.
     */
    @Override
    public CurvePoint twice()
    {
        if (isInfinity())
            return this;

        Curve curve = this.getCurve();

        PrimeCurveFieldElement Y1 = (PrimeCurveFieldElement)y;
        // A point with zero y is its own negative, so doubling it gives infinity.
        if (Y1.isZero())
            return curve.getInfinity();

        PrimeCurveFieldElement X1 = (PrimeCurveFieldElement)this.x, Z1 = (PrimeCurveFieldElement)this.zs[0];

        // Doubling uses the a = -3 form: A = 3(X1 - Z1^2)(X1 + Z1^2), S = 4*X1*Y1^2, X3 = A^2 -
        // 2S, Y3 = A(S - X3) - 8*Y1^4, Z3 = 2*Y1*Z1; t2 holds Y1^2 and t3 holds Y1^4.
        int[] t0 = Nat192.create();
        int[] t1 = Nat192.create();
        int[] t2 = Nat192.create();

        SecP192R1Field.square(Y1.x, t2);
        int[] t3 = Nat192.create();
        SecP192R1Field.square(t2, t3);
        boolean Z1IsOne = Z1.isOne();
        // With Z1 one, Z1^2 is one too, so Z1's own array serves and the squaring is skipped.
        int[] Z1Squared = Z1IsOne ? Z1.x : t1;
        if (!Z1IsOne)
        {
            SecP192R1Field.square(Z1.x, Z1Squared);
        }
        // B must be computed before A: when Z1 is not one, Z1^2 sits in t1, which A overwrites.
        int[] B = t0;
        SecP192R1Field.subtract(X1.x, Z1Squared, B);
        int[] A = t1;
        SecP192R1Field.add(X1.x, Z1Squared, A);
        SecP192R1Field.multiply(A, B, A);
        // addBothTo yields A + A + A = 3A plus a carry word, which reduce32 folds back into the
        // field.
        SecP192R1Field.reduce32(Nat192.addBothTo(A, A, A), A);

        SecP192R1Field.multiply(t2, X1.x, t2);
        // Shifting the six words left by 2 bits multiplies by 4, giving S = 4*X1*Y1^2, and the
        // bits shifted out are the carry that reduce32 reduces; the next line shifts Y1^4 by 3
        // into t0, giving 8*Y1^4.
        SecP192R1Field.reduce32(Nat.shiftUpBits(6, t2, 2, 0), t2);
        SecP192R1Field.reduce32(Nat.shiftUpBits(6, t3, 3, 0, t0), t0);

        // X3 = A^2 - 2S, done as two subtractions into t3.
        PrimeCurveFieldElement X3 = new PrimeCurveFieldElement(t3);
        SecP192R1Field.square(A, X3.x);
        SecP192R1Field.subtract(X3.x, t2, X3.x);
        SecP192R1Field.subtract(X3.x, t2, X3.x);

        // Y3 = A(S - X3) - 8*Y1^4, overwriting S in t2.
        PrimeCurveFieldElement Y3 = new PrimeCurveFieldElement(t2);
        SecP192R1Field.subtract(t2, X3.x, Y3.x);
        SecP192R1Field.multiply(Y3.x, A, Y3.x);
        SecP192R1Field.subtract(Y3.x, t0, Y3.x);

        PrimeCurveFieldElement Z3 = new PrimeCurveFieldElement(A);
        // Z3 = 2*Y1*Z1, written into A's array because A is no longer needed.
        SecP192R1Field.twice(Y1.x, Z3.x);
        if (!Z1IsOne)
        {
            SecP192R1Field.multiply(Z3.x, Z1.x, Z3.x);
        }

        FieldElement[] zs = { Z3 };

        return new PrimeCurvePoint(curve, X3, Y3, zs, withCompression);
    }

    @Override
    public CurvePoint copy()
    {
        // Builds a point from the affine coordinates, with no curve and the compression flag
        // false.
        return new PrimeCurvePoint(null, getAffineXCoord(), getAffineYCoord());
    }
}
