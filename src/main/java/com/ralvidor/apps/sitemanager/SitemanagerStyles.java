package com.ralvidor.apps.sitemanager;

/**
 * The styleables the site builder's own widgets read (declared in res/values/attrs_site2.xml).
 */
public class SitemanagerStyles {

    public static class NavigationStyleable {
        public static final int[] HeaderNavigationView = R.styleable.HeaderNavigationView;
        public static final int[] NoCycleListView = R.styleable.NoCycleListView;
        public static final int[] TextEditView = R.styleable.TextEditView;
    }
}
