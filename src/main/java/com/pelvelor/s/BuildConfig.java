package com.pelvelor.s;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
