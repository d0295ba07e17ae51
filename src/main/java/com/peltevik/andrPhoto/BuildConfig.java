package com.peltevik.andrPhoto;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
