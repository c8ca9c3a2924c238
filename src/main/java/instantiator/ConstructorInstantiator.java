/*
 * Creates instances of a type through a constructor obtained from sun.reflect.ReflectionFactory
 * via ReflectionHelper. That constructor allocates the given type but runs only Object's
 * no-argument constructor. It is resolved once per instantiator and reused by every newInstance
 * call.
 */
package instantiator;

import java.lang.reflect.Constructor;

import org.objenesis.instantiator.annotations.Instantiator;
import org.objenesis.instantiator.annotations.Typology;
import org.objenesis.instantiator.ObjectInstantiator;
import org.objenesis.ObjenesisException;

/**
 * Constructor based instantiation
 *
 * @param <T> type to instantiate
 */
@Instantiator(Typology.STANDARD)
public class ConstructorInstantiator<T> implements ObjectInstantiator<T> {
    public final Constructor<T> constructor;

    public static Constructor<Object> getObjectConstructor() {
        try {
            return Object.class.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new ObjenesisException(e);
        }
    }

    public ConstructorInstantiator(Class<T> type) {
        this.constructor = ReflectionHelper.newSerializationConstructor(type, getObjectConstructor());
        // setAccessible lets newInstance invoke the constructor without Java access checks, which
        // could otherwise reject the call with IllegalAccessException.
        constructor.setAccessible(true);
    }

    @Override
    public T newInstance() {
        try {
            // A null argument array means no arguments. Any failure is wrapped in
            // ObjenesisException.
            return constructor.newInstance((Object[])null);
        } catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }

}
