/*
 * Generic Gson-mapped widget record: id, type name, name, string data id, numeric parent data id,
 * version, and a value whose type the caller picks.
 */
package com.ralvidor.apps.sitemanager.model;

import com.google.gson.annotations.SerializedName;

/**
 * websdk中的widget类
 */
public class WebWidget<T> extends BaseModel {
    public int eid;

    //type (name)
    public String ename;
    public String name;

    @SerializedName("_data_id")
    public String dataId;

    @SerializedName("_parent_data_id")
    public long parentDataId;

    public String version;

    public T value;
}
