package instantiator;

import java.lang.reflect.Constructor;

import annotations.InstantiationStrategy;
import annotations.StrategyType;
import core.Instantiator;
import exceptions.ReflectionException;

/**
 * Constructor based instantiation
 *
 * @param <T> type to instantiate
 */
@InstantiationStrategy(StrategyType.STANDARD)
public class ConstructorInstantiator<T> implements Instantiator<T> {
    public final Constructor<T> constructor;

    public static Constructor<Object> getObjectConstructor() {
        try {
            return Object.class.getConstructor();
        } catch (NoSuchMethodException e) {
            throw new ReflectionException(e);
        }
    }

    public ConstructorInstantiator(Class<T> type) {
        // Passing Object's constructor means none of the type's own constructors run, so fields
        // stay at default values.
        this.constructor = ReflectionHelper.newSerializationConstructor(type, getObjectConstructor());
        // Suppresses access checks so newInstance works whatever the access modifiers.
        constructor.setAccessible(true);
    }

    @Override
    public T newInstance() {
        try {
            // A null argument array means no arguments. Any failure is wrapped in
            // ReflectionException.
            return constructor.newInstance((Object[])null);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

}
