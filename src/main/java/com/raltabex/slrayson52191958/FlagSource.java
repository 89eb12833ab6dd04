package com.raltabex.slrayson52191958;

/**
 * Where config flags come from.
 */
public interface FlagSource {
}
