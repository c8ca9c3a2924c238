package instantiator;

import java.io.NotSerializableException;
import java.lang.reflect.Constructor;

import org.objenesis.instantiator.annotations.Instantiator;
import org.objenesis.instantiator.annotations.Typology;
import org.objenesis.instantiator.SerializationInstantiatorHelper;
import org.objenesis.instantiator.ObjectInstantiator;
import org.objenesis.ObjenesisException;

/**
 * Use the serialization constructor to instantiate an object, not invoking a constructor
 *
 * @param <T> type to instantiate
 */
@Instantiator(Typology.SERIALIZATION)
public class SerializationInstantiator<T> implements ObjectInstantiator<T> {
    public final Constructor<T> constructor;

    public SerializationInstantiator(Class<T> type)  {
        // The constructor of the superclass returned here is the one that runs. Classes between it
        // and type get no constructor call.
        Class<? super T> superCls = SerializationInstantiatorHelper.getNonSerializableSuperClass(type);
        Constructor<?> superConstructor;
        try {
            // getDeclaredConstructor finds a no-arg constructor of any visibility. A missing one is
            // reported as NotSerializableException wrapped in ObjenesisException.
            superConstructor = superCls.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            throw new ObjenesisException(new NotSerializableException(type + " has no suitable superclass constructor"));
        }
        this.constructor = ReflectionHelper.newSerializationConstructor(type, superConstructor);
        constructor.setAccessible(true);
    }

    @Override
    public T newInstance() {
        try {
            return constructor.newInstance((Object[])null);
        } catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }
}
