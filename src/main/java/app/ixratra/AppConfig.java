package app.ixratra;

/**
 * 构建配置常量。
 */
public final class AppConfig {

    /** 构建配置：debug 或 release。 */
    public static final String BUILD_TYPE = "release";

    /** 应用包名。 */
    public static final String PACKAGE_NAME = "cn.weltalia.app.no.war";

    /** 是否为调试构建。 */
    public static final boolean DEBUG_ENABLED = false;
}
