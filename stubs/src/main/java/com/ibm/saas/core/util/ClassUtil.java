// Stand-in for the com.ibm.saas framework's ClassUtil (not served by any registry): loads classes by
// name and makes instances, reporting failures as BaseException.
package com.ibm.saas.core.util;

import com.ibm.saas.core.exception.BaseException;

public class ClassUtil {

    private ClassUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Class<T> forName(String className) throws BaseException {
        try {
            return (Class<T>) Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new BaseException("Cannot load class " + className, e);
        }
    }

    public static <T> T newInstance(Class<T> clazz) throws BaseException {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new BaseException("Cannot instantiate " + clazz.getName(), e);
        }
    }
}
