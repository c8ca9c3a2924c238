package config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.app.brain.num.match";
  public static final String BUILD_TYPE = "release";
}
