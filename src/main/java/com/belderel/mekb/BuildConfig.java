package com.belderel.mekb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belderel.mekb";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1400400;
  public static final String VERSION_NAME = "14.04.00";
}
