/*
 * Declares no members and cannot be subclassed.
 */
package com.app.config;

public final class ConfigUtils {
}
