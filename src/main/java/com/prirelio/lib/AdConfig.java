package com.prirelio.lib;

/**
 * The ad library's settings, filled by the app (MainActivity's static block) before AdManager is
 * made. publishName left at "CHANGE_ME" makes AdManager finish the activity unless debug is on.
 */
public final class AdConfig {
    public static String admobPublisherId = "";
    public static String admobEnterAdId = "";
    public static String admobExitAdId = "";
    public static boolean debug = false;
    public static String publishName = "CHANGE_ME";
    public static String appSuffix = "";

    // parts of the MobileCore key, unset until the app fills them
    public static String mobileCoreKeyPart1 = "";
    public static String mobileCoreKeyPart2 = "";
    public static String mobileCoreKeyPart3 = "";
    public static String mobileCoreKeyPart4 = "";
    public static String mobileCoreKeyPart5 = "";
    public static String mobileCoreKeyPart6 = "";
    public static String mobileCoreKeyPart7 = "";
    public static String mobileCoreKeyPart8 = "";
    public static String mobileCoreKeyPart9 = "";
    public static String mobileCoreKeyPart10 = "";
    public static String mobileCoreKeyPart11 = "";
    public static String mobileCoreKeyPart12 = "";
    public static String mobileCoreKeyPart13 = "";
    public static String mobileCoreKeyPart14 = "";
    public static String mobileCoreKeyPart15 = "";
}
