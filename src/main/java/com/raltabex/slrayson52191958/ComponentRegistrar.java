/*
 * Supplies a list of components, each with any type argument.
 */
package com.raltabex.slrayson52191958;

import java.util.List;

public interface ComponentRegistrar {
  List<Component<?>> getComponents();
}
