/*
 * Describes one ad unit: its type, its code and a string map of extra parameters. Values are
 * stored as text and read back through Parameter, a wrapper whose getters parse on demand and fall
 * back to the caller's default instead of throwing.
 */
package com.app.ad.info;

import types.AdType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public class AdUnit {
    // Package-private, so other classes in this package can read or fill it directly; setParameter
    // overwrites an existing key.
    final Map<String, String> parameter = new HashMap<>();
    @AdType
    public String type;
    @NonNull
    public String code = "";

    // Returns the live map, not a copy.
    public Map<String, String> allParameter() {
        return parameter;
    }

    // Never returns null: a missing key yields a Parameter wrapping null, whose getters then
    // return their defaults.
    public Parameter getParameter(@NonNull String key) {
        return new Parameter(parameter.get(key));
    }

    public void setParameter(@NonNull String key, @NonNull String w) {
        parameter.put(key, w);
    }

    public static class Parameter {
        @Nullable
        private final String value;

        public Parameter(@Nullable String value) {
            this.value = value;
        }

        /**
         * Null, empty and unparseable values all yield defValue, e.g. "abc" with getDouble(1.5)
         * returns 1.5, while "2" returns 2.0.
         */
        public double getDouble(double defValue) {
            double temp = defValue;
            if (value != null && !value.isEmpty()) {
                try {
                    temp = Double.parseDouble(value);
                } catch (Exception ignored) {
                }
            }
            return temp;
        }

        public float getFloat(float defValue) {
            float temp = defValue;
            if (value != null && !value.isEmpty()) {
                try {
                    temp = Float.parseFloat(value);
                } catch (Exception ignored) {
                }
            }
            return temp;
        }


        /**
         * Example: "2.5" is not an integer, so getInt(7) returns 7 rather than a truncated 2.
         */
        public int getInt(int defValue) {
            int temp = defValue;
            if (value != null && !value.isEmpty()) {
                try {
                    temp = Integer.parseInt(value);
                } catch (Exception ignored) {
                }
            }
            return temp;
        }

        public long getLong(long defValue) {
            long temp = defValue;
            if (value != null && !value.isEmpty()) {
                try {
                    temp = Long.parseLong(value);
                } catch (Exception ignored) {
                }
            }
            return temp;
        }

        /**
         * Empty text counts as missing, so a stored "" with getString("x") returns "x".
         */
        @Nullable
        public String getString(@Nullable String defValue) {
            if (value != null && !value.isEmpty()) {
                return value;
            }
            return defValue;
        }
    }
}
