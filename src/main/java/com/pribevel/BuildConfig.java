package com.pribevel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pribevel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1036001147;
  public static final String VERSION_NAME = "2.99.1";
  // Fields from build type: release
  // Field from product flavor: prod
  public static final String ENV = "PROD";
}
