package instantiator;

import java.lang.reflect.Field;

import org.objenesis.instantiator.annotations.Instantiator;
import org.objenesis.instantiator.annotations.Typology;
import org.objenesis.instantiator.ObjectInstantiator;
import org.objenesis.ObjenesisException;
import sun.misc.Unsafe;

/**
 * {@link ObjectInstantiator} using {@link sun.misc.Unsafe}
 *
 * @param <T> The type to create
 */
@Instantiator(Typology.STANDARD)
public class UnsafeInstantiator<T> implements ObjectInstantiator<T> {
    public static Unsafe unsafe;

    public final Class<T> type;

    /**
     * Create a new {@link UnsafeInstantiator}, looking up the shared {@link sun.misc.Unsafe} on first use
     */
    public UnsafeInstantiator(Class<T> type) {
        // The Unsafe instance is static and fetched on the first construction. Later instances
        // reuse it.
        if (unsafe == null) {
            Field field;
            try {
                // theUnsafe is not public, hence getDeclaredField and setAccessible.
                field = Unsafe.class.getDeclaredField("theUnsafe");
            } catch (NoSuchFieldException e) {
                throw new ObjenesisException(e);
            }
            field.setAccessible(true);
            try {
                unsafe = (Unsafe) field.get(null);
            } catch (IllegalAccessException e) {
                throw new ObjenesisException(e);
            }
        }
        this.type = type;
    }

    /**
     * Create a new instance of the type
     */
    @Override
    public T newInstance() {
        try {
            // allocateInstance runs no constructor, so every field holds its default value. The
            // cast checks the result against type.
            return type.cast(unsafe.allocateInstance(type));
        } catch (InstantiationException e) {
            throw new ObjenesisException(e);
        }
    }
}
