package com.evdelix.union.dl_base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.evdelix.union.dl_base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "assemble_sdkWithUpdateWithoutApplicationWithAgreementSplashDlOnlineDex";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_app = "assemble_sdk";
  public static final String FLAVOR_switch = "withUpdate";
  public static final String FLAVOR_application = "withoutApplication";
  public static final String FLAVOR_splash = "withAgreementSplash";
  public static final String FLAVOR_sdk = "dl";
  public static final String FLAVOR_env = "online";
  public static final String FLAVOR_dex = "dex";
  public static final String LIBRARY_PACKAGE_NAME = "com.evdelix.union.dl_base";
}
