package com.evdelix.downloader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.evdelix.downloader";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "evdelix_ad_oppo_newWithUpdateWithApplicationWithAgreementObsSplashDlOnlineApp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_app = "evdelix_ad_oppo_new";
  public static final String FLAVOR_switch = "withUpdate";
  public static final String FLAVOR_application = "withApplication";
  public static final String FLAVOR_splash = "withAgreementObsSplash";
  public static final String FLAVOR_sdk = "dl";
  public static final String FLAVOR_env = "online";
  public static final String FLAVOR_dex = "app";
  public static final String LIBRARY_PACKAGE_NAME = "com.evdelix.downloader";
  public static final String baseFilePath = "/.evdelix_update/";
}
