package com.pellemex.vigo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
