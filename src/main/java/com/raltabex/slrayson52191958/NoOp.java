package com.raltabex.slrayson52191958;

/**
 * Does nothing.
 *
 */
public final class NoOp {
}
