package com.branetia.photo.suit;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.branetia.wedding.dress.photo.camera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "WeddingDressPhoto";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "2.1.0";
}
