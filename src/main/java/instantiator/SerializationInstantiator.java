package instantiator;

import java.io.NotSerializableException;
import java.lang.reflect.Constructor;

import annotations.InstantiationStrategy;
import annotations.StrategyType;
import core.ClassUtil;
import core.Instantiator;
import exceptions.ReflectionException;

/**
 * Use the serialization constructor to instantiate an object, not invoking a constructor
 *
 * @param <T> type to instantiate
 */
@InstantiationStrategy(StrategyType.SERIALIZATION)
public class SerializationInstantiator<T> implements Instantiator<T> {
    public final Constructor<T> constructor;

    public SerializationInstantiator(Class<T> type)  {
        // The constructor of the superclass returned here is the one that runs. Classes between it
        // and type get no constructor call.
        Class<? super T> superCls = ClassUtil.getNonSerializableSuperClass(type);
        Constructor<?> cons2;
        try {
            // getConstructor finds only a public no-arg constructor. Anything else is reported as
            // NotSerializableException wrapped in ReflectionException.
            cons2 =superCls.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(new NotSerializableException(type + " has no suitable superclass constructor"));
        }
        this.constructor = ReflectionHelper.newSerializationConstructor(type, cons2);
        constructor.setAccessible(true);
    }

    @Override
    public T newInstance() {
        try {
            return constructor.newInstance((Object[])null);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }
}
