/*
 * Holds one row of the swipe log answer per DataEntity. The outer class has no fields or methods
 * of its own and only groups the nested type.
 */
package com.lansato.sip.json;

/**
 * Holder for the swipelog answer rows {"data":[{deviceName,deviceNumber,insertTime}]};
 * UnlockLogActivity fills the entries itself.
 */
public class UnlockLogGetJson {

    /**
     * Static nested, so rows can be created without an outer instance; each field stays null until
     * its setter runs, as nothing here parses JSON.
     */
    public static class DataEntity {
        private String deviceName;
        private String deviceNumber;
        private String insertTime;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceNumber() {
            return deviceNumber;
        }

        public void setDeviceNumber(String deviceNumber) {
            this.deviceNumber = deviceNumber;
        }

        public String getInsertTime() {
            return insertTime;
        }

        public void setInsertTime(String insertTime) {
            this.insertTime = insertTime;
        }
    }
}
