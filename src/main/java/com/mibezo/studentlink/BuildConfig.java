package com.mibezo.studentlink;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vfourweb.jsacardapp.cuyahoga";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cuyahoga";
  public static final int VERSION_CODE = 208;
  public static final String VERSION_NAME = "2.0.8-cuyahoga";
}
