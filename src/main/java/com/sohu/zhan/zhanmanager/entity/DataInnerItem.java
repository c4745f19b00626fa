/*
 * Holds a stat row's title, pv and uv values as strings, plus an icon.
 */
package com.sohu.zhan.zhanmanager.entity;

/**
 * 嵌套item
 */
public class DataInnerItem {
    public String title;
    public String pv;
    public String uv;
    public String icon;
}
