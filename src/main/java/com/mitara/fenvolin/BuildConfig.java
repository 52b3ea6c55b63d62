package com.mitara.fenvolin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
