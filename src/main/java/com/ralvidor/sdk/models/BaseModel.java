/*
 * Base for Parceler-annotated models, whose toString lists every field and its value by reflection
 * through ReflectionToStringBuilder.
 */
package com.ralvidor.sdk.models;

import java.lang.reflect.Type;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.parceler.Parcel;

/**
 * SDK数据模型基类
 */
@Parcel
public class BaseModel implements Type {
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
