package com.altero.pugpig.products.lib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.altero.pugpig.products.lib";
  public static final String BUILD_TYPE = "release";
  public static final String KG_VERSION_NAME = "2.7.2";
  public static final String KG_GIT_HASH = "2f24b7a";
  public static final String PPFM_MAJOR_VERSION = "2.10.2";
  public static final String PPFM_GIT_HASH = "e984384";
  public static final String VERSION_NAME = "2.10.2 (e984384)";
  public static final int VERSION_CODE = 1601072462;
public static final Boolean STRICT_MODE = false;
}
