/*
 * Checks two arithmetic implementations against Bouncy Castle. Sect113FieldElement is compared
 * with SecT113FieldElement for every field operation and for trace. PrimeCurvePoint arithmetic on
 * secp192r1 is compared with bcprov's points. Inputs come from a seeded Random, so each run uses
 * the same values. Reference points are carried over through their affine coordinates converted to
 * Nat192 words, and results are compared in affine form after normalizing the reference.
 */
package com.raltabex.slrayson52191958

import java.math.BigInteger
import java.util.Random
import org.bouncycastle.crypto.ec.CustomNamedCurves
import org.bouncycastle.math.ec.ECFieldElement
import org.bouncycastle.math.ec.ECPoint
import org.bouncycastle.math.ec.custom.sec.SecT113FieldElement
import org.bouncycastle.math.raw.Nat192
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CurveTest {
    /**
     * The fixed seed makes the random field values the same on every run.
     */
    private val rnd = Random(113)

    /** Runs op on our element and on bcprov's for the same random values and compares the results. */
    private fun field(op: (List<FieldElement>) -> FieldElement, ref: (List<ECFieldElement>) -> ECFieldElement) {
        // BigInteger(113, rnd) is uniform in [0, 2^113). Four values are drawn for every op even
        // when fewer are used, so each op takes the same amount of the stream.
        val v = List(4) { BigInteger(113, rnd) }
        assertEquals(ref(v.map { SecT113FieldElement(it) }).toBigInteger(),
            op(v.map { Sect113FieldElement(it) }).toBigInteger())
    }

    @Test
    fun sect113FieldMatchesBcprov() {
        field({ it[0].add(it[1]) }, { it[0].add(it[1]) })
        field({ it[0].multiply(it[1]) }, { it[0].multiply(it[1]) })
        field({ it[0].square() }, { it[0].square() })
        field({ it[0].sqrt() }, { it[0].sqrt() })
        field({ it[0].invert() }, { it[0].invert() })
        field({ it[0].divide(it[1]) }, { it[0].divide(it[1]) })
        field({ it[0].squarePow(5) }, { it[0].squarePow(5) })
        field({ it[0].multiplyPlusProduct(it[1], it[2], it[3]) }, { it[0].multiplyPlusProduct(it[1], it[2], it[3]) })
        field({ it[0].squarePlusProduct(it[1], it[2]) }, { it[0].squarePlusProduct(it[1], it[2]) })
        repeat(4) {
            val v = BigInteger(113, rnd)
            // bcprov returns the trace as an Int, while ours returns a field element, so both are
            // compared as longs.
            assertEquals((SecT113FieldElement(v) as ECFieldElement.AbstractF2m).trace().toLong(),
                Sect113FieldElement(v).trace().toBigInteger().toLong())
        }
    }

    @Test
    fun sect113FieldRefusesOutOfRangeAndHashesEqualValuesAlike() {
        // 2^113 is one past the largest 113-bit value, so it is refused, and so is -1.
        assertThrows(IllegalArgumentException::class.java) { Sect113FieldElement(BigInteger.ONE.shiftLeft(113)) }
        assertThrows(IllegalArgumentException::class.java) { Sect113FieldElement(BigInteger.ONE.negate()) }
        val v = BigInteger(113, rnd)
        assertEquals(Sect113FieldElement(v), Sect113FieldElement(v))
        assertEquals(Sect113FieldElement(v).hashCode(), Sect113FieldElement(v).hashCode())
        // Flipping the lowest bit gives a different element, which must not be equal.
        assertNotEquals(Sect113FieldElement(v), Sect113FieldElement(v.flipBit(0)))
    }

    private val bc = CustomNamedCurves.getByName("secp192r1")
    private val curve = Curve()
    /**
     * Returns k times the generator in affine form, with Z = 1.
     */
    private fun ref(k: Int): ECPoint = bc.g.multiply(BigInteger.valueOf(k.toLong())).normalize()
    private fun fe(v: ECFieldElement) = PrimeCurveFieldElement(Nat192.fromBigInteger(v.toBigInteger()))
    private fun ours(p: ECPoint): CurvePoint = PrimeCurvePoint(curve, fe(p.affineXCoord), fe(p.affineYCoord))

    private fun assertPoint(expected: ECPoint, actual: CurvePoint) {
        val e = expected.normalize()
        // Infinity is compared first, and affine coordinates are compared only for finite points.
        assertEquals(e.isInfinity, actual.isInfinity)
        if (e.isInfinity) return
        // The cast fails the test if a finite result is not a prime-field point.
        val a = actual as CurvePoint.PrimeFieldPoint
        assertEquals(e.affineXCoord.toBigInteger(), a.affineXCoord.toBigInteger())
        assertEquals(e.affineYCoord.toBigInteger(), a.affineYCoord.toBigInteger())
    }

    @Test
    fun p192PointsMatchBcprov() {
        // Two different multiples of the generator, so add is tested on distinct points.
        val (p, q) = ref(7) to ref(1234567)
        val inf = curve.infinity
        assertPoint(p.add(q), ours(p).add(ours(q)))
        // Jacobian inputs on both sides (Z ≠ 1).
        assertPoint(p.twice().add(q.twice()), ours(p).twice().add(ours(q).twice()))
        assertPoint(p.twice(), ours(p).twice())
        assertPoint(p.negate(), ours(p).negate())
        assertPoint(p.threeTimes(), ours(p).threeTimes())
        assertPoint(p.twicePlus(q), ours(p).twicePlus(ours(q)))
        // Adding a point to itself must give the same result as doubling it.
        assertPoint(p.twice(), ours(p).add(ours(p)))
        // P + (−P) must be the point at infinity.
        assertTrue(ours(p).add(ours(p).negate()).isInfinity)
        assertPoint(p, inf.add(ours(p)))
        assertPoint(p, ours(p).add(inf))
        assertTrue(inf.twice().isInfinity && inf.negate().isInfinity && inf.threeTimes().isInfinity)
        // twicePlus with infinity reduces to plain doubling.
        assertPoint(p.twice(), ours(p).twicePlus(inf))
    }

    @Test
    fun pointWithOneCoordinateIsRefused() {
        val x = fe(ref(3).affineXCoord)
        // A point with only one coordinate is refused, whichever coordinate is missing.
        assertThrows(IllegalArgumentException::class.java) { PrimeCurvePoint(curve, x, null) }
        assertThrows(IllegalArgumentException::class.java) { PrimeCurvePoint(curve, null, x) }
    }
}
