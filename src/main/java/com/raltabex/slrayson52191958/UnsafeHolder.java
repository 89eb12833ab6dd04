package com.raltabex.slrayson52191958;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The JVM's Unsafe, for lock-free field updates by offset.
 */
public final class UnsafeHolder {

    public static final Unsafe UNSAFE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            // theUnsafe is private, so reflection must open it before the read.
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            // Failing here makes every later use of the class throw NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    private UnsafeHolder() {
    }

    /** Offset of the field named name declared by clazz. */
    public static long fieldOffset(Class<?> clazz, String name) {
        try {
            return UNSAFE.objectFieldOffset(clazz.getDeclaredField(name));
        } catch (NoSuchFieldException e) {
            // A wrong field name is the caller's error, reported unchecked.
            throw new IllegalArgumentException(e);
        }
    }
}
