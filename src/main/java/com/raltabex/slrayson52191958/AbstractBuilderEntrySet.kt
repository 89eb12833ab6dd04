package com.raltabex.slrayson52191958

/**
 * Base of a map builder's entry set: contains and remove take any Map.Entry and go through
 * containsEntry and removeEntry, which the subclass answers from the backing map.
 */
internal abstract class AbstractBuilderEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {
    /**
     * Final, so every membership check and removal goes through the subclass's entry methods.
     */
    final override fun contains(element: E): Boolean = containsEntry(element)

    abstract fun containsEntry(element: Map.Entry<K, V>): Boolean

    /**
     * Removal answers from the backing map through removeEntry, not from this set's own storage.
     */
    final override fun remove(element: E): Boolean = removeEntry(element)

    abstract fun removeEntry(element: Map.Entry<K, V>): Boolean
}
