/*
 * Mutable string-keyed map of event values backed by a HashMap. Put overwrites an existing key,
 * accepts null and returns this for chaining.
 */
package event;

import java.util.HashMap;
import java.util.Map;

public class Params {
    public final Map<String, Object> values;

    public Params() {
        super();
        values = new HashMap<>();
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Params put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public static class Builder {
        public final Params params;

        public Builder() {
            super();
            params = new Params();
        }

        public Params getParams() {
            // Returns the same Params the builder fills, not a copy, so later builder puts still
            // change it.
            return params;
        }

        public Builder put(String key, Object value) {
            params.put(key, value);
            return this;
        }
    }

}
