package app.audio;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Abstract lookups on a class: constructor, field names, a field's method, and whether it is a
 * record.
 */
public abstract class ReflectionHelper {
    public abstract Constructor findConstructor(Class cls);

    public abstract Method findMethod(Class cls, Field field);

    public abstract String[] getFieldNames(Class cls);

    public abstract boolean isRecord(Class cls);
}
