package com.ralvidor.apps.sitemanager.activity;

/**
 * The page background a site's preview last reported: its id and name.
 */
class WallpaperJsResultBridge {
    static int bgId;
    static String bgName;
}
