/*
 * Holds one changelog entry: a version string and the list of change lines for it. fastjson fills
 * it from the version key and the changelogs array.
 */
package com.sohu.zhan.zhanmanager.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 更新日志实体类
 */
public class ChangelogBean {

	private String mVersion;
	private ArrayList<String> mChanges;

	public String getmVersion() {
		return mVersion;
	}

	@JSONField(name = "version")
	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public ArrayList<String> getmChanges() {
		return mChanges;
	}

	/**
	 * The changelogs JSON array of strings is stored as given; this method does no copying or
	 * filtering.
	 */
	@JSONField(name = "changelogs")
	public void setmChanges(ArrayList<String> mChanges) {
		this.mChanges = mChanges;
	}

	@Override
	public String toString() {
		return "ChangelogBean{" +
				"mVersion='" + mVersion + '\'' +
				", mChanges=" + mChanges +
				'}';
	}
}
