package com.ralvidor.apps.sitemanager;

/**
 * The styleable attribute sets of the site builder's own widgets (res/values/attrs_site3.xml).
 */
public final class SitemanagerStyles {

    public static final class NavigationStyleable {
        public static final int[] HeaderNavigationView = R.styleable.HeaderNavigationView;
        public static final int[] NoCycleListView = R.styleable.NoCycleListView;
        public static final int[] TextEditView = R.styleable.TextEditView;
    }
}
