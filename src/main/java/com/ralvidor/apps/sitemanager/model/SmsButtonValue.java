/*
 * Gson-mapped settings for an SMS button widget: size, theme-colour flag, alignment, text, type,
 * phone number, icon and four margins. Fields without SerializedName map from JSON keys matching
 * their names.
 */
package com.ralvidor.apps.sitemanager.model;

import com.google.gson.annotations.SerializedName;

public class SmsButtonValue extends BaseModel {

	/**
	 * 按钮大小
	 */
	public String width;
	public String height;

	/**
	 * 按钮是否是主题色
	 */
	@SerializedName("theme_color")
	public boolean	themeColor;

	/**
	 * 按钮位置
	 */
	public String align;

	public String text;

	/**
	 *短信按钮类型
	 */
	public String type;

	public String tel;

	public String icon;

	@SerializedName("marigin-bottom")
	public String marginBottom;

	@SerializedName("margin-top")
	public String marginTop;

	@SerializedName("margin-left")
	public String marginLeft;

	@SerializedName("margin-right")
	public String marginRight;
}
