/*
 * Calls a method by name through reflection, lifting access checks, and returns its result or
 * null. The short overload takes its parameter types from the arguments' runtime classes, mapped
 * to primitives by rawType, and passes them to the explicit-type overload.
 */
package com.norrazo.plugin.core.lib.utils;

import java.lang.reflect.Method;

public class ReflectionUtil {

    /**
     * A null array gives null types, which getDeclaredMethod treats as no parameters; each element
     * must be non-null, since its class is read.
     */
    private static Class<?>[] getTypeClass(Object[] argsObj) {
        Class<?>[] argsClz = null;
        if (argsObj != null) {
            int len = argsObj.length;
            argsClz = new Class<?>[len];
            if (len > 0) {
                for (int i = 0; i < len; ++i) {
                    argsClz[i] = rawType(argsObj[i].getClass());
                }
            }
        }
        return argsClz;
    }

    public static Class<?> rawType(Class<?> type) {
        if (type.equals(Boolean.class))
            type = boolean.class;
        if (type.equals(Integer.class))
            type = int.class;
        else if (type.equals(Float.class))
            type = float.class;
        else if (type.equals(Double.class))
            type = double.class;
        else if (type.equals(Short.class))
            type = short.class;
        else if (type.equals(Long.class))
            type = long.class;
        else if (type.equals(Byte.class))
            type = byte.class;
        else if (type.equals(Character.class))
            type = char.class;
        return type;
    }

    public static Object invoke(Object obj, Class<?> clazz, String methodName,
            Class<?>[] parameterTypes, Object[] args) {
        try {
            final Method m = clazz
                    .getDeclaredMethod(methodName, parameterTypes);
            m.setAccessible(true);
            // Lookup matches exactly on methods declared on the class itself, so inherited methods
            // give null. Any lookup, access or invocation failure also gives null, the same as a
            // method that returns null or void.
            return m.invoke(obj, args);
        } catch (Throwable e) {
            return null;
        }

    }

    public static Object invoke(Object obj, String methodName,
            Object[] argsObj) {
        return invoke(obj, obj.getClass(), methodName, getTypeClass(argsObj),
                argsObj);
    }

}
