/*
 * Exposes a MapBuilder's entries as a live set view: size, lookups, iteration, removal and clear
 * all go straight to the backing builder, so each change shows in the map at once. Adding entries
 * through the view is rejected, while bulk removal first asks the builder to confirm it is still
 * mutable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.raltabex.slrayson52191958

import kotlin.collections.builders.MapBuilder

internal class BuilderEntrySet<K, V> (
    val backing: MapBuilder<K, V>
) : AbstractBuilderEntrySet<MutableMap.MutableEntry<K, V>, K, V>() {
    /**
     * New mappings cannot be added through this view, so this always throws.
     */
    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        backing.clear()
    }

    override fun removeEntry(element: Map.Entry<K, V>): Boolean {
        return backing.removeEntry(element)
    }

    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        return backing.containsAllEntries(elements)
    }

    override val size: Int
        get() { return backing.size }

    override operator fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> {
        return backing.entriesIterator()
    }

    override fun containsEntry(element: Map.Entry<K, V>): Boolean {
        return backing.containsEntry(element)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    // Mutating functions with modification check
    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        // Checked first so a read-only builder fails before the inherited removal logic runs.
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        // Same mutability check as removeAll, for the same reason.
        backing.checkIsMutable()
        return super.retainAll(elements)
    }
}
