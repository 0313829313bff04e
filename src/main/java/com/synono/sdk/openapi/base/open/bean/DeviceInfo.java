/*
 * Carries device identifier strings, which can only be filled through the nested Builder because
 * the fields have no public setters. Getters return whatever was set, or null for any identifier
 * never supplied.
 */
package com.synono.sdk.openapi.base.open.bean;

/**
 * 设备标识信息
 */
public class DeviceInfo {
    private String imei;
    private String oaid;
    private String uuid;
    private String androidId;

    public String getIMEI() {
        return imei;
    }

    public String getOAID() {
        return oaid;
    }

    public String getUUID() {
        return uuid;
    }

    public String getAndroidID() {
        return androidId;
    }

    public static class Builder {
        /**
         * Each Builder creates one instance and every setter changes it in place. Calling build()
         * twice returns the same object, and setters called after build() change a DeviceInfo
         * already handed out.
         */
        private final DeviceInfo info = new DeviceInfo();

        public static Builder create() {
            return new Builder();
        }

        public Builder setIMEI(String imei) {
            info.imei = imei;
            return this;
        }

        public Builder setOAID(String oaid) {
            info.oaid = oaid;
            return this;
        }

        public Builder setUUID(String uuid) {
            info.uuid = uuid;
            return this;
        }

        public Builder setAndroidID(String androidId) {
            info.androidId = androidId;
            return this;
        }

        public DeviceInfo build() {
            return info;
        }
    }
}
