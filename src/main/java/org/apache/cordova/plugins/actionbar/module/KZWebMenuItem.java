/*
 * Holds one menu entry, with an id, a name and an int icon resource.
 */
package org.apache.cordova.plugins.actionbar.module;

public class KZWebMenuItem {
    public String id;
    public String name;
    public int iconRes;
}
