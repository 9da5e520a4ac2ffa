package com.syvonix.finclip.sdk.sdkcore;

public final class R {

  public static final class string {
    public static final int app_name = 2131755037;

    private string() {}
  }

  private R() {}
}
