package com.evlania.digitalcityny_md;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
