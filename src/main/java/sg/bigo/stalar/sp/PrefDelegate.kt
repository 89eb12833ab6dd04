package sg.bigo.stalar.sp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in a PrefsStore pref, which is made on first use.
 */
class PrefDelegate<T>(create: () -> PrefsStore.Pref<T>) : ReadWriteProperty<Any?, T> {
    /**
     * The pref is created on the first get or set, not when the delegate is made.
     */
    private val pref by lazy(create)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = pref.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = pref.set(value)
}
