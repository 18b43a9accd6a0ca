/*
 * Declares shared constants only. The two client telemetry descriptors share version 1 and are
 * grouped in CLIENT_FEATURES. The module install descriptor, at version 7, sits alone in its own
 * array.
 */
package telemetry;

import feature.Feature;

/** Feature descriptors and the arrays that group them. */
public abstract class TelemetryFeatures
{
    public static final Feature CLIENT_TELEMETRY =
            new Feature("CLIENT_TELEMETRY", 1L);

    public static final Feature CLIENT_NOTIFICATION_TELEMETRY =
            new Feature("CLIENT_NOTIFICATION_TELEMETRY", 1L);

    /**
     * Static fields initialize in order of appearance, so both elements are already set when this
     * array is built.
     */
    public static final Feature[] CLIENT_FEATURES =
            new Feature[] {
                    CLIENT_TELEMETRY, CLIENT_NOTIFICATION_TELEMETRY
            };

    public static final Feature MODULE_INSTALL =
            new Feature("moduleinstall", 7L);

    public static final Feature[] MODULE_INSTALL_FEATURES = new Feature[] {MODULE_INSTALL};
}
