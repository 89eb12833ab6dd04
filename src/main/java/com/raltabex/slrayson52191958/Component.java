package com.raltabex.slrayson52191958;

/**
 * A part that a ComponentRegistrar contributes, providing a T.
 */
public interface Component<T> {
}
