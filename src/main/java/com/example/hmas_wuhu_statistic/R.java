package com.example.hmas_wuhu_statistic;

public final class R {
  private R() {}
}
