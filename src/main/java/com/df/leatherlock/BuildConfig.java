package com.df.leatherlock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
