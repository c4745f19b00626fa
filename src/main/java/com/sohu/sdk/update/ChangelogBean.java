/*
 * Holds the update details returned by the server: a version string, a force-upgrade flag and the
 * list of change lines. The JSONField names on the setters map the JSON keys version, Force and
 * changelogs onto these fields when fastjson deserializes into this class.
 */
package com.sohu.sdk.update;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class ChangelogBean {

    private String mVersion; //版本号
    private boolean isForceUpgrade; //强制升级
    private ArrayList<String> mChanges; //更新内容

    public String getmVersion() {
        return mVersion;
    }

    @JSONField(name = "version")
    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public boolean isForceUpgrade() {
        return isForceUpgrade;
    }

    @JSONField(name = "Force")
    public void setForceUpgrade(boolean forceUpgrade) {
        isForceUpgrade = forceUpgrade;
    }

    public ArrayList<String> getmChanges() {
        return mChanges;
    }

    @JSONField(name = "changelogs")
    public void setmChanges(ArrayList<String> mChanges) {
        this.mChanges = mChanges;
    }

    /**
     * The force-upgrade flag is left out of this text form.
     */
    @Override
    public String toString() {
        return "ChangelogBean{" +
                "mVersion='" + mVersion + '\'' +
                ", mChanges=" + mChanges +
                '}';
    }
}
