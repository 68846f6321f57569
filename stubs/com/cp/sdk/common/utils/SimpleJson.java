// Stands in for the SDK's JSON helper (com.cp.sdk.common.utils), which can't be had here: the
// real JSON text of a map, written with org.json.
package com.cp.sdk.common.utils;

import java.util.HashMap;

import org.json.JSONObject;

public class SimpleJson {

    /** The map as a JSON object's text. */
    public String fromHashMap(HashMap<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
