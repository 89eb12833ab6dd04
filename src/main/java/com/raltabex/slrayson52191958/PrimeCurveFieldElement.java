/*
 * Wraps Bouncy Castle's SecP192R1 arithmetic behind the app's FieldElement type. Each operation
 * allocates a six-word array with Nat192.create, lets SecP192R1Field write the reduced result into
 * it and wraps that array in a new element. Operands of binary operations are cast to this class.
 */
package com.raltabex.slrayson52191958;

import java.math.BigInteger;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.custom.sec.SecP192R1Field;
import org.bouncycastle.math.ec.custom.sec.SecP192R1FieldElement;
import org.bouncycastle.math.raw.Nat192;

/**
 * An element of the 192-bit prime field of SecP192R1Field, held reduced in six 32-bit words, low word first.
 */
public class PrimeCurveFieldElement extends FieldElement {
    /**
     * The constructor stores the caller's array as it is, so later changes to that array change
     * the element.
     */
    public int[] x;

    /**
     * Expects an array that is already reduced and six words long; nothing is checked here.
     */
    public PrimeCurveFieldElement(int[] x) {
        this.x = x;
    }

    @Override
    public BigInteger toBigInteger() {
        return Nat192.toBigInteger(x);
    }

    @Override
    public int getFieldSize() {
        return 192;
    }

    @Override
    public FieldElement add(FieldElement b) {
        int[] z = Nat192.create();
        // The cast throws ClassCastException when b is another kind of FieldElement.
        SecP192R1Field.add(x, ((PrimeCurveFieldElement) b).x, z);
        return new PrimeCurveFieldElement(z);
    }

    @Override
    public FieldElement subtract(FieldElement b) {
        int[] z = Nat192.create();
        SecP192R1Field.subtract(x, ((PrimeCurveFieldElement) b).x, z);
        return new PrimeCurveFieldElement(z);
    }

    @Override
    public FieldElement multiply(FieldElement b) {
        int[] z = Nat192.create();
        SecP192R1Field.multiply(x, ((PrimeCurveFieldElement) b).x, z);
        return new PrimeCurveFieldElement(z);
    }

    @Override
    public FieldElement divide(FieldElement b) {
        // a / b is computed as a times the inverse of b, one inversion plus one multiplication.
        return multiply(b.invert());
    }

    @Override
    public FieldElement negate() {
        int[] z = Nat192.create();
        SecP192R1Field.negate(x, z);
        return new PrimeCurveFieldElement(z);
    }

    @Override
    public FieldElement square() {
        int[] z = Nat192.create();
        SecP192R1Field.square(x, z);
        return new PrimeCurveFieldElement(z);
    }

    @Override
    public FieldElement invert() {
        int[] z = Nat192.create();
        SecP192R1Field.inv(x, z);
        return new PrimeCurveFieldElement(z);
    }

    @Override
    public FieldElement sqrt() {
        // bcprov's element of the same field finds the root.
        ECFieldElement r = new SecP192R1FieldElement(toBigInteger()).sqrt();
        // The value crosses through BigInteger because the two classes keep their words
        // separately; a null root means the element has no square root in the field, and null is
        // passed on.
        return r == null ? null : new PrimeCurveFieldElement(Nat192.fromBigInteger(r.toBigInteger()));
    }

    @Override
    public boolean isOne() {
        return Nat192.isOne(x);
    }

    @Override
    public boolean isZero() {
        return Nat192.isZero(x);
    }

    @Override
    public boolean testBitZero() {
        // Bit 0 of the low word is the parity of the reduced value: 5 gives true, 6 gives false.
        return Nat192.getBit(x, 0) == 1;
    }

    @Override
    public FieldElement trace() {
        // The field is its own prime subfield, so the trace is the element itself.
        return this;
    }
}
