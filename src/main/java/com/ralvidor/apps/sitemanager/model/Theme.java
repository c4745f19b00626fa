/*
 * Gson-mapped holder for one theme name under the JSON key "theme".
 */
package com.ralvidor.apps.sitemanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * 主题 model
 */
public class Theme extends BaseModel{
	@SerializedName("theme")
	public String theme;

	public Theme(String theme) {
		this.theme = theme;
	}
}
