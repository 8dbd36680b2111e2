/*
 * Builds one record of aggregated statistics and turns it into JSON with Gson. Gson writes each
 * field under its own name: the timestamp as milliseconds, the ids as strings, and stats as an
 * object.
 */
package com.dortevan.fxt.statistics.opsconsole.json;

import com.google.gson.Gson;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The aggregated statistics of one period of one installation and user: the content of a .aops
 * file and a record of an upload.
 */
public class OpsConsoleAopsData {

    /** Milliseconds since the epoch */
    private long timestamp;
    private String uuid;
    private String installGUID;
    private String machineGUID;
    /**
     * Insertion-ordered, so the JSON lists stats in the order withStat added them; a repeated name
     * replaces the value but keeps its first place.
     */
    private final Map<String, String> stats = new LinkedHashMap<String, String>();

    private OpsConsoleAopsData() {
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }

    public static class Builder {

        /**
         * Every setter writes into this one object, and create returns it without copying, so
         * calls after create still change the returned data.
         */
        private final OpsConsoleAopsData data = new OpsConsoleAopsData();

        public Builder withTimestamp(Date timestamp) {
            // A null date throws NullPointerException.
            data.timestamp = timestamp.getTime();
            return this;
        }

        public Builder withUUID(String uuid) {
            data.uuid = uuid;
            return this;
        }

        public Builder withInstallGUID(String installGUID) {
            data.installGUID = installGUID;
            return this;
        }

        public Builder withMachineGUID(String machineGUID) {
            data.machineGUID = machineGUID;
            return this;
        }

        public Builder withStat(String name, String value) {
            data.stats.put(name, value);
            return this;
        }

        public OpsConsoleAopsData create() {
            return data;
        }
    }
}
