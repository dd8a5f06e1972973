/*
 * Assembles a descriptive string from three parts. A Release comes from the device's OS name, OS
 * version and model. A ComponentInfo named "Core" holds the SDK version plus the builder's label
 * and ident. A Platform comes from the builder's summary, detail and note. Callers create a
 * Builder with label and ident, optionally set the other three fields, then call build. toString
 * joins the word "Quiver" and the three parts with single spaces.
 */
package app.info;

import app.device3.DeviceInfo;
import app.version.SdkVersion;

public class Quiver {
    private final ComponentInfo core;
    private final Platform platform;

    /**
     * Filled from device info when each instance is constructed, independent of anything set on
     * the builder.
     */
    private final Release release = new Release(DeviceInfo.getOsName(),
            DeviceInfo.getOsVersion(), DeviceInfo.getDeviceModel());

    public static class Builder {
        private String detail;
        private final String ident;
        private final String label;
        private String note;
        private String summary;

        public Builder(String label, String ident) {
            this.label = label;
            this.ident = ident;
        }

        /**
         * These static accessors are how the private Quiver constructor reads the builder's
         * fields.
         */
        public static String getLabel(Builder builder) {
            return builder.label;
        }

        public static String getIdent(Builder builder) {
            return builder.ident;
        }

        public static String getSummary(Builder builder) {
            return builder.summary;
        }

        public static String getDetail(Builder builder) {
            return builder.detail;
        }

        public static String getNote(Builder builder) {
            return builder.note;
        }

        public Quiver build() {
            return new Quiver(this);
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }
    }

    private Quiver(Builder builder) {
        core = new ComponentInfo("Core", SdkVersion.getVersion(), Builder.getLabel(builder),
                Builder.getIdent(builder));
        // Argument order maps summary to the Platform name, detail to its version and note to its
        // build, so an unset summary prints as "NA".
        platform = new Platform(Builder.getSummary(builder), Builder.getDetail(builder),
                Builder.getNote(builder));
    }

    @Override
    public String toString() {
        return String.format("%s %s %s %s", "Quiver", release, core, platform);
    }
}
