package de.telbetec.adventures;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "de.telbetec.adventures";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 28;
    public static final String VERSION_NAME = "0.6.13";
    public static final boolean TEST_COIN_TOOLS = false;
}
