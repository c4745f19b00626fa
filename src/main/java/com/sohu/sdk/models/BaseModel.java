/*
 * Parceler model that prints all its fields by reflection in toString and implements
 * java.lang.reflect.Type.
 */
package com.sohu.sdk.models;

import java.lang.reflect.Type;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.parceler.Parcel;

@Parcel
public class BaseModel implements Type {
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }
}
