package app.audio;

import app.audio3.AudioExtractConfig;
import app.stream.ArgumentMap;

public abstract class ExportRequestParser {

    /**
     * Only id and inputPath are required; each throws IllegalArgumentException when missing.
     * format defaults to mp3 and speed to 1.0; the other values may stay null.
     */
    public static AudioExtractConfig parseExportRequest(ArgumentMap args) {
        String id = (String) args.get("id");
        if (id == null) {
            throw new IllegalArgumentException("id is required");
        }

        String inputPath = (String) args.get("inputPath");
        if (inputPath == null) {
            throw new IllegalArgumentException("inputPath is required");
        }

        String format = (String) args.get("format");
        if (format == null) format = "mp3";
        Number startValue = (Number) args.get("startTime");
        // longValue truncates a fractional value, so 1500.9 becomes 1500.
        Long startTime = startValue != null ? Long.valueOf(startValue.longValue()) : null;
        Number endValue = (Number) args.get("endTime");
        Long endTime = endValue != null ? Long.valueOf(endValue.longValue()) : null;
        float speed = 1.0f;
        Number speedValue = ((Number) args.get("speed"));
        if (speedValue != null) {
            speed = speedValue.floatValue();
            // non-positive and NaN speeds fall back to 1.0
            if (!(speed > 0)) {
                speed = 1.0f;
            }
        }
        String outputPath = (String) args.get("outputPath");

        return new AudioExtractConfig(id, inputPath, format, startTime, endTime, speed, outputPath);
    }
}
