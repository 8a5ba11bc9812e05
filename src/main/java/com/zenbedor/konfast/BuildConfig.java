package com.zenbedor.konfast;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenbedor.konfast";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "channel_huawei";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.3.0";
  public static final boolean HasAD = true;
  public static final long BUILD_TIMESTAMP = 1754301975623L;
}
