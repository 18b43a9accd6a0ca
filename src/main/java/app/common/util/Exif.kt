/*
 * Carries a builder-slot kind and, in its companion, copies a fixed list of EXIF tags from one
 * image to another.
 */
package app.common.util

import android.media.ExifInterface
import android.util.Log

/** A builder slot of the given kind; kind 29 is the custom-tabs colour scheme, left unset. */
class Exif(val kind: Int) {
    companion object {
        private val TAGS = listOf(
            "FNumber", "ExposureTime", "ISOSpeedRatings", "GPSAltitude", "GPSAltitudeRef", "FocalLength",
            "GPSDateStamp", "WhiteBalance", "GPSProcessingMethod", "GPSTimeStamp", "DateTime", "Flash",
            "GPSLatitude", "GPSLatitudeRef", "GPSLongitude", "GPSLongitudeRef", "Make", "Model", "Orientation",
        )

        /** Copies the image's EXIF attributes to a new copy of it (one without any). */
        @JvmStatic
        fun copyExif(oldExif: ExifInterface, newExif: ExifInterface) {
            try {
                // Only tags present on the source are set, and the target keeps its own value for
                // the rest.
                TAGS.forEach { tag -> oldExif.getAttribute(tag)?.let { newExif.setAttribute(tag, it) } }
                // Nothing reaches the file until this save; a failure anywhere, the save included,
                // is logged and ends the copy there.
                newExif.saveAttributes()
            } catch (e: Exception) {
                Log.e("ExifDataCopier", "Error preserving Exif data on selected image: $e")
            }
        }
    }
}
