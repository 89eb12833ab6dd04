package com.raltabex.slrayson52191958;

import com.facebook.common.references.ResourceReleaser;

/**
 * Frees a value once its last reference is closed; it is Fresco's ResourceReleaser, which
 * SharedReference calls.
 */
public interface Releaser<T> extends ResourceReleaser<T> {
}
