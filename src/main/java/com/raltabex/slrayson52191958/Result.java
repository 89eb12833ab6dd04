package com.raltabex.slrayson52191958;

/**
 * The outcome of a piece of work, handed to a Callback.
 */
public interface Result {
}
