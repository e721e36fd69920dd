/*
 * Pairs a boolean flag with an int; the constructor stores featureId into count.
 */
package com.chat.base.endpoint.entity;

public class FlagValue {
    public boolean enabled;
    public int count;
    public FlagValue(int featureId, boolean value) {
        this.enabled = value;
        count = featureId;
    }
}
