package com.evdelix.union.dl_common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.evdelix.union.dl_common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "assemble_sdkWithUpdateWithoutApplicationWithAgreementSplashDlOnlineDex";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: assemble_sdk
  public static final String FLAVOR_app = "assemble_sdk";
  // Fields from product flavor: withUpdate
  public static final String FLAVOR_switch = "withUpdate";
  // Fields from product flavor: withoutApplication
  public static final String FLAVOR_application = "withoutApplication";
  // Fields from product flavor: withAgreementSplash
  public static final String FLAVOR_splash = "withAgreementSplash";
  // Fields from product flavor: dl
  public static final String FLAVOR_sdk = "dl";
  // Fields from product flavor: online
  public static final String FLAVOR_env = "online";
  // Fields from product flavor: dex
  public static final String FLAVOR_dex = "dex";
  // Field from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.evdelix.union.dl_common";
}
