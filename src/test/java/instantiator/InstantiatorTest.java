/*
 * Checks that each of three instantiators makes a Counter without running Counter's constructor or
 * its field initializers, so runs stays 0 rather than 7 or 9. Base's constructor sets baseRuns to
 * 1 and Base is not serializable, so baseRuns shows whether that constructor ran.
 */
package instantiator;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import org.junit.Test;

public class InstantiatorTest {
    static class Base {
        int baseRuns;

        public Base() {
            baseRuns = 1;
        }
    }

    static class Counter extends Base implements Serializable {
        /**
         * Under new, runs becomes 7 from the initializer and then 9 from the constructor; 0 shows
         * that neither ran.
         */
        int runs = 7;

        Counter() {
            runs = 9;
        }
    }

    @Test
    public void createsObjectsWithoutTheirConstructors() {
        Counter unsafe = new UnsafeInstantiator<>(Counter.class).newInstance();
        assertEquals(0, unsafe.runs);
        assertEquals(0, unsafe.baseRuns);

        // The serialization path runs only the first non-serializable superclass constructor.
        Counter serial = new SerializationInstantiator<>(Counter.class).newInstance();
        assertEquals(0, serial.runs);
        assertEquals(1, serial.baseRuns);

        // Object's constructor stands in for the type's own.
        Counter plain = new ConstructorInstantiator<>(Counter.class).newInstance();
        assertEquals(0, plain.runs);
        assertEquals(0, plain.baseRuns);
    }
}
