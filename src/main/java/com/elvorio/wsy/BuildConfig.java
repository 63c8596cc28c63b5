package com.elvorio.wsy;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.elvorio.wenhuiwang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wenhuiwang";
  public static final int VERSION_CODE = 2018101609;
  public static final String VERSION_NAME = "2.10.8";
}
