package com.rentevo.lastwar.amarket;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
