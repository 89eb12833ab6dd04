/*
 * A final class with no members beyond the implicit constructor.
 */
package com.raltabex.slrayson52191958;

public final class EmptyHolder {
}
