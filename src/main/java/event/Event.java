/*
 * Carries one dispatched message: a namespace and name fixed at construction, plus an optional
 * Params map. Each typed getter goes through getObject and converts the value through its string
 * form. It falls back to a default (false, 0 or null) when params is absent or the key is missing.
 * It also falls back when parsing fails, and in that case it prints the stack trace.
 */
package event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Event {
    @NonNull
    public final String nameSpace;
    @NonNull
    public final String name;
    @Nullable
    public Params params;

    public Event(@NonNull String nameSpace, @NonNull String name) {
        super();
        this.nameSpace = nameSpace;
        this.name = name;
    }

    public boolean getBoolean(@NonNull String key) {
        Object v = getObject(key);
        boolean result = false;
        if (v != null) {
            try {
                // Boolean.valueOf does not throw; it yields true only for "true" in any letter
                // case, so "TRUE" gives true and "yes" or "1" give false.
                result = Boolean.valueOf(v.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public double getDouble(@NonNull String key) {
        String v = getString(key);
        double result = 0;
        if (v != null) {
            try {
                result = Double.parseDouble(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public float getFloat(@NonNull String key) {
        String v = getString(key);
        float result = 0;
        if (v != null) {
            try {
                result = Float.parseFloat(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public int getInt(@NonNull String key) {
        String v = getString(key);
        int result = 0;
        if (v != null) {
            try {
                // Parsing works on the string form, so a stored Double 3.5 becomes "3.5", fails
                // Integer.parseInt and returns 0.
                result = Integer.parseInt(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public long getLong(@NonNull String key) {
        String v = getString(key);
        long result = 0;
        if (v != null) {
            try {
                result = Long.parseLong(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public Object getObject(@NonNull String key) {
        if (params == null) {
            return null;
        }
        if (params.containsKey(key)) {
            return params.get(key);
        }
        return null;
    }

    @NonNull
    public String getNameSpace() {
        return nameSpace;
    }

    @Nullable
    public String getString(@NonNull String key) {
        Object v = getObject(key);
        String result = null;
        if (v != null) {
            try {
                result = String.valueOf(v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public Event putParam(String name, Object value) {
        // Without a prior setParams the value is dropped silently; putParam never creates a
        // Params.
        if (null != params) {
            params.put(name, value);
        }
        return this;
    }

    public Event setParams(Params params) {
        // Replaces rather than merges, discarding anything put before.
        this.params = params;
        return this;
    }
}
