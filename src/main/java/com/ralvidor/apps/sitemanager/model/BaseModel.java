/*
 * Base of the editor models: Serializable, with a toString that lists the instance's fields and
 * values through reflection.
 */
package com.ralvidor.apps.sitemanager.model;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

import java.io.Serializable;

/**
 * 站点编辑器数据模型基类：可作为 Serializable extra 传递
 */
public class BaseModel implements Serializable {

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
