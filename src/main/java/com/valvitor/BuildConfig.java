package com.valvitor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
