package com.zenbefen.android.hogewasutv;

public final class R {

    private R() {
    }
}
