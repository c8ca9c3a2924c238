/*
 * Fixed build flags: release type, debugging off, and an application identifier.
 */
package event;

public final class MessageConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.app.message";
  public static final String BUILD_TYPE = "release";
}
