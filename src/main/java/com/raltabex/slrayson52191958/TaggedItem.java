/*
 * An item with a label and an active flag that redeclares equals and hashCode.
 */
package com.raltabex.slrayson52191958;

public interface TaggedItem {
    @Override
    boolean equals(Object object);

    boolean isActive();

    @Override
    int hashCode();

    String getLabel();
}
