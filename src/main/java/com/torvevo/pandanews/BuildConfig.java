package com.torvevo.pandanews;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
