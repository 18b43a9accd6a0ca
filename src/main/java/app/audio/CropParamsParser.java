/*
 * Turns a loosely typed parameter map into CropParams, reading dx and dy from a nested offset map,
 * width and height from a nested size map, and fit as a string.
 */
package app.audio;

import app.videoclip.CropParams;
import java.util.Map;

public abstract class CropParamsParser {

    public static CropParams parse(final Map<?, ?> params) {
        final Map<?, ?> offset = (params.get("offset") instanceof Map<?, ?>) ? (Map<?, ?>) params.get("offset") : null;
        final Map<?, ?> size = (params.get("size") instanceof Map<?, ?>) ? (Map<?, ?>) params.get("size") : null;
        // A missing or wrongly typed entry becomes null: an integer 5 under width becomes 5.0,
        // while a string there becomes null. fit falls back to cover when it is absent or not a
        // String.
        return new CropParams(
                (offset != null && offset.get("dx") instanceof Number) ? ((Number) offset.get("dx")).doubleValue() : null,
                (offset != null && offset.get("dy") instanceof Number) ? ((Number) offset.get("dy")).doubleValue() : null,
                (size != null && size.get("width") instanceof Number) ? ((Number) size.get("width")).doubleValue() : null,
                (size != null && size.get("height") instanceof Number) ? ((Number) size.get("height")).doubleValue() : null,
                (params.get("fit") instanceof String) ? (String) params.get("fit") : "cover"
        );
    }

}
