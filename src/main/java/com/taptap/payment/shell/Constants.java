/*
 * Composes the on-disk layout under a caller-supplied parent directory: everything sits under a
 * tap_payment root, with a tmp area and an sdk area where each version gets its own subdirectory
 * holding the package zip and the manager apk. The methods only build File paths and never create
 * anything on disk.
 */
package com.taptap.payment.shell;

import java.io.File;

public class Constants {

  public static final String ROOT_PATH = "tap_payment";
  public static final String TMP_PATH = ROOT_PATH + File.separator + "tmp";
  public static final String SDK_PATH = ROOT_PATH + File.separator + "sdk";
  public static final String SDK_PACKAGE_NAME = "sdk.zip";
  public static final String SDK_MANAGER_NAME = "manager.apk";
  public static final String INNER_SDK_NAME = "tappay_sdk.zip";
  public static final String OLD_UUID_PATH = ROOT_PATH + File.separator + "uuid";

  /**
   * The child is appended below the root as given, so it may itself contain separators to name a
   * nested path.
   */
  public static File ROOT(File parent, String child) {
    return new File(parent, ROOT_PATH + File.separator + child);
  }

  public static File TMP(File parent, String child) {
    return new File(parent, TMP_PATH + File.separator + child);
  }

  public static File ROOT(File parent) {
    return new File(parent, ROOT_PATH);
  }

  public static File SDK(File parent) {
    return new File(parent, SDK_PATH);
  }

  public static File SDK(File parent, long version) {
    return new File(parent, SDK_PATH + File.separator + version);
  }

  /**
   * For example, parent /data and version 12 give /data/tap_payment/sdk/12/manager.apk where the
   * separator is "/".
   */
  public static File SDK_MANAGER(File parent, long version) {
    return new File(parent, SDK_PATH + File.separator + version + File.separator + SDK_MANAGER_NAME);
  }
  public static File SDK_PACKAGE(File parent, long version) {
    return new File(parent, SDK_PATH + File.separator + version + File.separator + SDK_PACKAGE_NAME);
  }

  public static File TMP(File parent) {
    return new File(parent, TMP_PATH);
  }
}
