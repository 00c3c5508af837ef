/*
 * Turns a class name into a GlideModule by reflection: the class is looked up, built with its
 * no-argument constructor, then checked to implement GlideModule. A missing class becomes an
 * IllegalArgumentException; any other failure becomes a RuntimeException, with the reflective
 * cause attached where there is one.
 */
package glide.module;

import text.Strings;

import app.ui.ViewInflater;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class GlideModuleLoader {
    public static GlideModule loadModule(String className) {
        Class cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
        Object instance;
        try {
            // Empty argument arrays select the no-argument constructor; a class without one lands
            // in the NoSuchMethodException branch.
            instance = cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (InstantiationException e) {
            throwInstantiationError(cls, e);
            // not reached: throwInstantiationError always throws
            throw null;
        } catch (IllegalAccessException e) {
            throwInstantiationError(cls, e);
            throw null;
        } catch (NoSuchMethodException e) {
            throwInstantiationError(cls, e);
            throw null;
        } catch (InvocationTargetException e) {
            throwInstantiationError(cls, e);
            throw null;
        }
        // A class that loads and constructs but is not a GlideModule is rejected here instead of
        // failing at a later cast.
        if (!(instance instanceof GlideModule)) {
            throw new RuntimeException(ViewInflater.concat(instance, "Expected instanceof GlideModule, but found: "));
        }
        return (GlideModule) instance;
    }

    public static void throwInstantiationError(Class clazz, ReflectiveOperationException e) {
        throw new RuntimeException(Strings.concat(clazz, "Unable to instantiate GlideModule implementation for "), e);
    }
}
