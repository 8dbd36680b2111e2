package com.dortevan.fxt.statistics.opsconsole.json;

import com.google.gson.Gson;

import java.util.List;

/**
 * The statistic definitions that the metadata service gives for a product.
 */
public class OpsConsoleMetaData {

    /** The definition of one statistic (a test). */
    public static class TestSchema {
        private String testName;
        private String testSource;
        private String testCategory;
        /** Minutes */
        private int testInterval;
        private boolean enabled;
        private boolean mandatory;
        private String aggregateMethod;
        private String dataType;

        public String getTestName() {
            return testName;
        }

        public String getTestSource() {
            return testSource;
        }

        public String getTestCategory() {
            return testCategory;
        }

        public int getTestInterval() {
            return testInterval;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isMandatory() {
            return mandatory;
        }

        public String getAggregateMethod() {
            return aggregateMethod;
        }

        public String getDataType() {
            return dataType;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /** When the definitions last changed, in milliseconds since the epoch */
    private long lastUpdated;
    private List<TestSchema> testSchema;

    public long getLastUpdated() {
        return lastUpdated;
    }

    /**
     * @return the definitions, or null when the answer had none
     */
    public List<TestSchema> getTestSchema() {
        return testSchema;
    }

    /**
     * @throws com.google.gson.JsonParseException when the text is not such metadata
     */
    public static OpsConsoleMetaData fromJSON(String json) {
        return new Gson().fromJson(json, OpsConsoleMetaData.class);
    }
}
