package com.synono.sdk.channel.xiaok;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.synono.sdk.channel.xiaok";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 133;
  public static final String VERSION_NAME = "1.3.3";
  @Deprecated
  public static final String APPLICATION_ID = "com.synono.sdk.channel.xiaok";
}
