package com.ixnotix.android.qcgjl.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
