/*
 * Builds instances of a class without running any of its constructors. The constructor keeps the
 * class and type, then probes the runtime for an allocation route in a fixed order:
 * sun.misc.Unsafe's allocateInstance, then ObjectStreamClass's newInstance with a constructor id,
 * then ObjectInputStream's newInstance. Each failed lookup falls through to the next. construct
 * later hands the stored class to whichever allocator was chosen.
 */
package com.google.gson.internal;

import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * Gson's constructor of last resort: allocates an instance without running a constructor. Its
 * members stood in app.db.AccountDao: context holds the allocator, backupManager the Class and
 * columns the Type.
 */
public final class UnsafeObjectConstructor implements ObjectConstructor {
    /**
     * Set only at the end of the constructor, after probing; construct casts it to
     * UnsafeAllocator.
     */
    public final Object context;
    public final Object backupManager;
    public final Object columns;

    // Gson use: creates an instance without calling a constructor
    @Override
    public Object construct() {
        try {
            return ((com.google.gson.internal.UnsafeAllocator) this.context).newInstance((Class) this.backupManager);
        } catch (Exception e) {
            // Any failure in allocation becomes one RuntimeException that names the requested Type
            // from columns and keeps the cause.
            throw new RuntimeException("Unable to invoke no-args constructor for " + ((Type) this.columns) + ". Registering an InstanceCreator with Gson for this type may fix this problem.", e);
        }
    }
    // Gson use: picks the first instance allocator that is available on this runtime
    public UnsafeObjectConstructor(Class cls, Type type) {
        this.backupManager = cls;
        this.columns = type;

        com.google.gson.internal.UnsafeAllocator allocator;
        try {
            // First route: the JDK's Unsafe singleton, read through its private field theUnsafe. A
            // missing class, field or method throws and falls through to the next route.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field f = unsafeClass.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            Method allocateInstance = unsafeClass.getMethod("allocateInstance", Class.class);
            allocator = new com.google.gson.internal.h_2(allocateInstance, unsafe);
        } catch (Exception e) {
            try {
                // Second route: the constructor id is looked up once, for Object.class, and stored
                // with the newInstance method.
                Method getConstructorId = ObjectStreamClass.class.getDeclaredMethod("getConstructorId", new Class[]{Class.class});
                getConstructorId.setAccessible(true);
                int constructorId = (Integer) getConstructorId.invoke(null, new Object[]{Object.class});
                Method newInstance = ObjectStreamClass.class.getDeclaredMethod("newInstance", new Class[]{Class.class, Integer.TYPE});
                newInstance.setAccessible(true);
                allocator = new com.google.gson.internal.i_2(constructorId, newInstance);
            } catch (Exception e2) {
                try {
                    Method newInstance2 = ObjectInputStream.class.getDeclaredMethod("newInstance", new Class[]{Class.class, Class.class});
                    newInstance2.setAccessible(true);
                    allocator = new com.google.gson.internal.j_2(newInstance2);
                } catch (Exception e3) {
                    // Reached only when all three reflective lookups threw.
                    allocator = new com.google.gson.internal.k_2();
                }
            }
        }
        this.context = allocator;
    }
}
