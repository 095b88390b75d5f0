package com.pelbelor.skt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
