package com.example.test02_gloss;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.example.test02_gloss";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 251010;
  public static final String VERSION_NAME = "V1.9.20251010.1557";
  public static final boolean DEBUG_MODE = true;
  public static final boolean UC_MODE = false;
}
