package com.evdelix.dl_union_assembly;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    @Deprecated
    public static final String APPLICATION_ID = "com.evdelix.dl_union_assembly";
    public static final String LIBRARY_PACKAGE_NAME = "com.evdelix.dl_union_assembly";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "assemble_sdkWithUpdateWithoutApplicationWithAgreementSplashDlOnlineDex";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    // Fields from product flavor: assemble_sdk
    public static final String FLAVOR_app = "assemble_sdk";
    // Fields from product flavor: WithUpdate
    public static final String FLAVOR_switch = "withUpdate";
    // Fields from product flavor: WithoutApplication
    public static final String FLAVOR_application = "withoutApplication";
    // Fields from product flavor: dl
    public static final String FLAVOR_sdk = "dl";
    // Fields from product flavor: withAgreementSplash
    public static final String FLAVOR_splash = "withAgreementSplash";
    // Fields from product flavor: online
    public static final String FLAVOR_env = "online";
    // Fields from product flavor: dex
    public static final String FLAVOR_dex = "dex";
}
