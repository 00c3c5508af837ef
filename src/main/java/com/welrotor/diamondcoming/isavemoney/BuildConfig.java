package com.welrotor.diamondcoming.isavemoney;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.welrotor.diamondcoming.isavemoney";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "play";
    public static final int VERSION_CODE = 246;
    public static final String VERSION_NAME = "6.7.4";
}
