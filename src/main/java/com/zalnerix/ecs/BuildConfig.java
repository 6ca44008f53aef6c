package com.zalnerix.ecs;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.zalnerix.ecs";
  public static final String BUILD_TYPE = "debug";
}
