package com.milatro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
