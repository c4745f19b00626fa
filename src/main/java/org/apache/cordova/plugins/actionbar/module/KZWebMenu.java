/*
 * Holds bar colours, a title with its colour, a "next" label with its colour, and a list of menu
 * items, in public fields with no behaviour.
 */
package org.apache.cordova.plugins.actionbar.module;

import java.util.List;

public class KZWebMenu {
    public String statusBarColor;
    public String actionBarColor;
    public String next;
    public String nextColor;
    public String title;
    public String titleColor;
    public List<KZWebMenuItem> menus;
}
