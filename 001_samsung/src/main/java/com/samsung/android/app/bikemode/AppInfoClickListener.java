package com.samsung.android.app.bikemode;

public final class AppInfoClickListener {
}
