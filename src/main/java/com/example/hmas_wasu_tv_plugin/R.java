package com.example.hmas_wasu_tv_plugin;

public final class R {
  private R() {}
}
