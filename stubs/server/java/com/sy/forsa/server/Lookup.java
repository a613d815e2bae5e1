// Replacement of the app's server for tests and the start: the display name of a lookup val (a city, a job role,
// a language, ...) from the values that api/Values/Index serves.
package com.sy.forsa.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Lookup {

    /**
     * The NameEn ("en") or NameAr (any other lang) of the val in the Values list under this key; the val itself
     * when it is not there.
     */
    public static String name(ForsaServer server, String key, String val, String lang) {
        JsonObject item = item(server, key, val);
        return item == null ? val : item.get("en".equals(lang) ? "NameEn" : "NameAr").getAsString();
    }

    /**
     * Whether the Values list under this key holds the val; the app looks every val it gets up without a check.
     */
    public static boolean exists(ForsaServer server, String key, String val) {
        return item(server, key, val) != null;
    }

    private static JsonObject item(ForsaServer server, String key, String val) {
        if (val == null) {
            return null;
        }
        JsonElement list = server.group(ValuesRoutes.class).values().getAsJsonObject().get(key);
        if (list != null && list.isJsonArray()) {
            for (JsonElement element : list.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                if (val.equals(item.get("val").getAsString())) {
                    return item;
                }
            }
        }
        return null;
    }
}
