package com.dorretia.CatchCattleOnline;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
