package com.pelderen.livewallpaper.tb_wallpaper;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.aitype.android.theme.twkeyboardpartytheme";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tme_keyboards";
  public static final int VERSION_CODE = 73;
  public static final String VERSION_NAME = "1.270.15.73";
}
