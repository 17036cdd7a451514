package be.draletor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "be.draletor.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "clientOriginal";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "2.1.1-client";
  // Fields from product flavor: clientOriginal
  public static final int APP_TYPE = 1;
  public static final String FLAVOR_flavor = "client";
  public static final String FLAVOR_parse = "original";
}
