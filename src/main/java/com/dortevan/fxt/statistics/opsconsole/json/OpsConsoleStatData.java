package com.dortevan.fxt.statistics.opsconsole.json;

import com.google.gson.Gson;

/**
 * One collected value of a statistic: a line of a .ops file.
 */
public class OpsConsoleStatData {

    private static final Gson GSON = new Gson();

    private final String name;
    private final String value;

    public OpsConsoleStatData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toJSON() {
        return GSON.toJson(this);
    }

    /**
     * @throws com.google.gson.JsonParseException when the text is not such a value
     */
    public static OpsConsoleStatData fromJSON(String json) {
        return GSON.fromJson(json, OpsConsoleStatData.class);
    }
}
