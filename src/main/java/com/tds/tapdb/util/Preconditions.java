/*
 * Static guard helpers that validate an argument and either return it unchanged or throw. They
 * throw IllegalArgumentException for a false condition, empty text, an empty collection or text
 * that is too long, and NullPointerException for a null non-text object or a null collection. The
 * is* variants report length problems as a boolean instead of throwing. Length checks go through
 * checkLengthBelow and isEmptyOrLongerThan, with fixed limits of 8, 64, 128 and 256.
 */
package com.tds.tapdb.util;

import android.text.TextUtils;

import java.util.Collection;

public class Preconditions {

    public static void checkArgument(boolean b) {
        if (!b) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The message is rendered with String.valueOf, so a null message becomes the text "null"
     * instead of failing.
     */
    public static void checkArgumentWithMessage(boolean b, Object message) {
        if (!b) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /**
     * For an argument whose static type is a CharSequence, the compiler picks the more specific
     * CharSequence overload below, so this null-only check handles other objects.
     */
    public static <T> T checkNotEmpty(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

    public static  <T> T checkNotEmptyWithMessage(T obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        else {
            return obj;
        }
    }

    public static <T extends CharSequence> T checkNotEmpty(T obj) {
        // TextUtils.isEmpty is true for null and for length 0, so both cases throw
        // IllegalArgumentException here, not NullPointerException.
        if (TextUtils.isEmpty(obj)) {
            throw new IllegalArgumentException();
        } else {
            return obj;
        }
    }

    public static <T extends CharSequence> T checkNotEmptyWithMessage(T obj, Object message) {
        if (TextUtils.isEmpty(obj)) {
            throw new IllegalArgumentException(String.valueOf(message));
        } else {
            return obj;
        }
    }

    public static  <T extends CharSequence> T checkLengthBelow(int length, T value, Object message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("string is empty");
        } else if (value.length() >= length) {
            throw new IllegalArgumentException(String.valueOf(message));
        }

        return value;
    }

    public static <T extends CharSequence> boolean isEmptyOrLongerThan(int length, T value) {
        if (TextUtils.isEmpty(value)) {
            return true;
        } else {
            // The limit is inclusive here: with length 128, a 128-character value returns false
            // and only 129 or more returns true; null or empty text always returns true.
            return value.length() > length;
        }
    }

    /**
     * Return target value if condition is false, else default value
     * @param condition - boolean condition
     * @param target - target value
     * @param defaultValue - default value
     * @param <T> type of parameters, a CharSequence subtype
     * @return target value or default value
     */
    public static <T extends CharSequence> T selectIf(boolean condition, T target, T defaultValue) {
        return !condition ? target : defaultValue;
    }

    public static <T extends CharSequence> T checkMaxLength128(T value, Object message) {
        // Delegates with a limit of 128, so the longest value accepted is 127 characters.
        return checkLengthBelow(128, value, message);
    }

    public static <T extends CharSequence> boolean isMaxLength128Exceeded(T value) {
        return isEmptyOrLongerThan(128, value);
    }

    public static <T extends CharSequence> T checkMaxLength256(T value, Object message) {
        return checkLengthBelow(256, value, message);
    }

    public static <T extends CharSequence> boolean isMaxLength256Exceeded(T value) {
        return isEmptyOrLongerThan(256, value);
    }

    public static <T extends CharSequence> T checkMaxLength64(T value, Object message) {
        return checkLengthBelow(64, value, message);
    }

    public static <T extends CharSequence> boolean isMaxLength64Exceeded(T value) {
        return isEmptyOrLongerThan(64, value);
    }

    public static <T extends CharSequence> T checkMaxLength8(T value, Object message) {
        return checkLengthBelow(8, value, message);
    }

    public static <T extends CharSequence> boolean isMaxLength8Exceeded(T value) {
        return isEmptyOrLongerThan(8, value);
    }

    public static <T> Collection<T> checkNotEmptyCollection(Collection<T> collection, String name) {
        // Null and empty are reported as separate exceptions, and each message starts with name.
        if (collection == null) {
            throw new NullPointerException(name + " must not be null");
        }

        if (collection.isEmpty()) {
            throw new IllegalArgumentException(name + " is empty");
        }

        return collection;
    }
}
