/*
 * Turns a Flutter method call's arguments into an AudioExtractConfig. It fails with
 * IllegalArgumentException when id or inputPath is missing, and fills in defaults for format and
 * speed.
 */
package app.audio;

import app.audio3.AudioExtractConfig;
import io.flutter.plugin.common.MethodCall;

public abstract class ExportRequestParser {

    public static AudioExtractConfig parseExportRequest(MethodCall args) {
        // An argument of the wrong type throws ClassCastException at its cast.
        String id = (String) args.argument("id");
        if (id == null) {
            throw new IllegalArgumentException("id is required");
        }

        String inputPath = (String) args.argument("inputPath");
        if (inputPath == null) {
            throw new IllegalArgumentException("inputPath is required");
        }

        String format = (String) args.argument("format");
        if (format == null) format = "mp3";
        Number startValue = (Number) args.argument("startTime");
        // Any Number from the channel is accepted; a fractional value such as 1500.9 truncates to
        // 1500 through longValue, and an absent time stays null.
        Long startTime = startValue != null ? Long.valueOf(startValue.longValue()) : null;
        Number endValue = (Number) args.argument("endTime");
        Long endTime = endValue != null ? Long.valueOf(endValue.longValue()) : null;
        float speed = 1.0f;
        Number speedValue = ((Number) args.argument("speed"));
        if (speedValue != null) {
            speed = speedValue.floatValue();
            // non-positive and NaN speeds fall back to 1.0
            if (!(speed > 0)) {
                speed = 1.0f;
            }
        }
        // outputPath is optional and may be passed on as null.
        String outputPath = (String) args.argument("outputPath");

        return new AudioExtractConfig(id, inputPath, format, startTime, endTime, speed, outputPath);
    }
}
