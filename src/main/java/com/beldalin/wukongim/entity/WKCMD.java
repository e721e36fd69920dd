package com.beldalin.wukongim.entity;

import org.json.JSONObject;

/**
 * A command pushed by the IM server (payload type 99): its key and parameters.
 */
public class WKCMD {
    public String cmdKey;
    public JSONObject paramJsonObject;

    public WKCMD(String cmdKey, JSONObject paramJsonObject) {
        this.cmdKey = cmdKey;
        this.paramJsonObject = paramJsonObject;
    }
}
