/*
 * One manager entry: a title, an icon, and the URL opened when it is tapped.
 */
package com.sohu.zhan.zhanmanager.entity;

public class ManagerItem {
    public String title; // 标题
    public String icon; // icon
    public String url; // 点击后打开的url
}
