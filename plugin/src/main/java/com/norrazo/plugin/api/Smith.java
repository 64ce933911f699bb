/*
 * Walks from the object's runtime class up through each superclass and returns the first declared
 * field with the given name, after making it accessible. If no class in the chain declares it, it
 * throws NoSuchFieldException naming the runtime class.
 */
package com.norrazo.plugin.api;

import java.lang.reflect.Field;

/**
 * Reads a field of an object by name, also when it is private or declared in a superclass.
 */
public class Smith<T> {

    private final Object obj;
    private final String fieldName;

    public Smith(Object obj, String fieldName) {
        this.obj = obj;
        this.fieldName = fieldName;
    }

    @SuppressWarnings("unchecked")
    public T get() throws NoSuchFieldException, IllegalAccessException {
        // Because the search starts at the runtime class, a subclass field hides a same-named
        // field in a superclass.
        for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                // The cast to T is unchecked, so a wrong type argument only fails with
                // ClassCastException where the caller uses the value.
                return (T) field.get(obj);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName + " in " + obj.getClass().getName());
    }
}
