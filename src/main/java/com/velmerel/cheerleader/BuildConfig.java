package com.velmerel.cheerleader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velmerel.facts";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "facts";
  public static final int VERSION_CODE = 10045;
  public static final String VERSION_NAME = "3.8.3";
}
