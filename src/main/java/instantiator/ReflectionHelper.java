package instantiator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.objenesis.ObjenesisException;

/**
 * Reflective access to {@code sun.reflect.ReflectionFactory}
 */
public class ReflectionHelper {

    /**
     * Access to {@code sun.reflect.ReflectionFactory#getReflectionFactory}
     * @param reflectionFactoryCls the ReflectionFactory class
     * @return the reflectionFactory
     * @throws ObjenesisException
     */
    public static Object getReflectionFactory(Class<?> reflectionFactoryCls)  {
        // getReflectionFactory is static, so invoke takes a null receiver. Every failure is
        // wrapped in ObjenesisException, including an exception thrown inside the call, which
        // arrives as InvocationTargetException.
        try {
            Method m = reflectionFactoryCls.getDeclaredMethod("getReflectionFactory");
            return m.invoke(null);
        } catch (NoSuchMethodException e) {
            throw new ObjenesisException(e);
        } catch (IllegalAccessException e) {
            throw new ObjenesisException(e);
        } catch (IllegalArgumentException e) {
            throw new ObjenesisException(e);
        } catch (InvocationTargetException e) {
            throw new ObjenesisException(e);
        }
    }

    /**
     * Access to {@code sun.reflect.ReflectionFactory#newConstructorForSerialization}
     * @param reflectionFactoryCls the ReflectionFactory class
     * @return the newConstructorForSerialization method
     * @throws ObjenesisException
     */
    public static Method getSerializationConstructorMethod(Class<?> reflectionFactoryCls) {
        Method m;
        try {
            // Looked up by exact parameter types (Class, Constructor). Any other signature gives
            // NoSuchMethodException.
            m = reflectionFactoryCls.getDeclaredMethod("newConstructorForSerialization", Class.class, Constructor.class);
        } catch (NoSuchMethodException e) {
            throw new ObjenesisException(e);
        }
        return m;
    }

    /**
     * @return the reflectionFactoryClass
     * @throws ObjenesisException
     */
    public static Class<?> getReflectionFactoryClass() {
        try {
            // Loaded by name at run time, so a JVM without this class fails here with
            // ObjenesisException.
            return Class.forName("sun.reflect.ReflectionFactory");
        } catch (ClassNotFoundException e) {
            throw new ObjenesisException(e);
        }
    }

    /**
     * new Constructor for serialization
     * @param type the type to create the constructor for
     * @param cons the constructor to invoke
     * @return the constructor
     * @throws ObjenesisException
     */
    public static <T> Constructor<T> newSerializationConstructor(Class<T> type, Constructor<?> cons) {
        // Class, factory and method are looked up again on every call. Both instantiators call
        // this once and keep the returned constructor.
        Class<?> reflectionFactoryCls = getReflectionFactoryClass();
        Object reflectionFactory = getReflectionFactory(reflectionFactoryCls);
        Method m = getSerializationConstructorMethod(reflectionFactoryCls);
        try {
            // The returned constructor creates an instance of type but runs the body of cons
            // instead of a constructor of type.
            return (Constructor<T>) m.invoke(reflectionFactory, type, cons);
        } catch (IllegalArgumentException e) {
            throw new ObjenesisException(e);
        } catch (IllegalAccessException e) {
            throw new ObjenesisException(e);
        } catch (InvocationTargetException e) {
            throw new ObjenesisException(e);
        }
    }
}
