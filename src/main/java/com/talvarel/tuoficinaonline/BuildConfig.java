package com.talvarel.tuoficinaonline;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talvarel.clientes";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "userProMl";
  public static final int VERSION_CODE = 256;
  public static final String VERSION_NAME = "5.0.15";
  public static final String FLAVOR_app = "user";
  public static final String FLAVOR_environment = "pro";
  public static final String FLAVOR_market = "ml";
}
