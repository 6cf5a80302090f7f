/*
 * Wraps a class or object for chained reflective calls. Each step finds a declared constructor or
 * method whose parameter types accept the given arguments, makes it accessible, invokes it, and
 * wraps the result for the next step. A wrapper built from a class holds the class itself as its
 * object, which is how method tells static-only use from instance use.
 */
package com.quadania.mobileappsdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Chained reflection: reflect a class (by name or type) or an object, create an instance, call a
 * method (static when a class is held) and go on with its result, get the held object.
 */
public class ReflectUtils {

    private final Class<?> type;
    /**
     * The class itself when built from a class; null after reflect(null).
     */
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) throws ReflectException {
        try {
            return reflect(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectUtils reflect(Class<?> clazz) {
        return new ReflectUtils(clazz, clazz);
    }

    public static ReflectUtils reflect(Object object) {
        // A null object is typed as Object, so later lookups search Object's methods only.
        return new ReflectUtils(object == null ? Object.class : object.getClass(), object);
    }

    public ReflectUtils newInstance(Object... args) throws ReflectException {
        // The first constructor that accepts the arguments, in getDeclaredConstructors order, is
        // used, private ones included.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                try {
                    constructor.setAccessible(true);
                    return reflect(constructor.newInstance(args));
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + ".<init>"));
    }

    /**
     * Calls the method; a void method leaves this object held, otherwise the result is.
     */
    public ReflectUtils method(String name, Object... args) throws ReflectException {
        // Searches the held type, then each superclass, so a subclass method is found before one
        // it overrides, and private inherited methods are reachable.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals(name) || !matches(method.getParameterTypes(), args)) {
                    continue;
                }
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                // Class-built wrappers hold no instance, so instance methods are skipped there.
                if (!isStatic && object == type) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    Object result = method.invoke(isStatic ? null : object, args);
                    if (method.getReturnType() == void.class) {
                        return this;
                    }
                    // A null result yields a wrapper of type Object holding null.
                    return reflect(result);
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type.getName() + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static boolean matches(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            // A null argument fits any reference parameter but no primitive one.
            if (args[i] == null) {
                if (params[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Boxes primitive types so isInstance can test boxed arguments: an Integer matches an int
     * parameter but not a long one, since no widening is done.
     */
    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == boolean.class) return Boolean.class;
        if (c == long.class) return Long.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }

    public static class ReflectException extends RuntimeException {

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
