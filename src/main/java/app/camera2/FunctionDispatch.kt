/*
 * Maps an integer kind to one of many fixed one-argument behaviours: constants, sort clause
 * formatters, preference dump lines, CallResult error reporters and an in-place pruning of
 * daily-count preferences. Each invoke branches on kind and casts arg to the type that branch
 * expects, so a mismatched argument throws. Kinds without a branch return null.
 */
package app.camera2

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import app.common.Defaults
import app.plugin.CallResult
import app.plugin.reportError
import app.query.OrderBy
import app.records.Record
import app.stats.DailyStats
import app.storage.PathCoordinator
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher

/** Function that applies one of several small transforms, chosen by [kind], to its input. (Input allowed to be null.) */
class FunctionDispatch(private val kind: Int): (Any?) -> Any? {

        /**
         * The first argument is ignored; only kind is kept.
         */
        constructor(unused: Any?, kind: Int) : this(kind)

        override fun invoke(arg: Any?): Any? {
            return when (kind) {
                0 -> true
                // Each array element is rendered by a new kind-1 instance, so nested arrays
                // flatten recursively; e.g. arrayOf(1, arrayOf(2, 3)) gives "1, 2, 3".
                1 -> if (arg is Array<*>) arg.joinToString(transform = FunctionDispatch(1) as (Any?) -> CharSequence) else arg.toString()
                2 -> Unit
                // Kinds 3 to 7 share this shape: a failed CallResult is reported under a fixed
                // callback name, and null is returned either way.
                3 -> {
                val result = arg as CallResult
                if (result.isFailure) reportError("Analyzer.analyze", result.exception!!)
                null
            }
                4 -> {
                val result = arg as CallResult
                if (result.isFailure) reportError("DeviceOrientationManager.onDeviceOrientationChanged", result.exception!!)
                null
            }
                5 -> {
                val result = arg as CallResult
                if (result.isFailure) reportError("Observer.onChanged", result.exception!!)
                null
            }
                6 -> {
                val result = arg as CallResult
                if (result.isFailure) reportError("SystemServicesManager.onCameraError", result.exception!!)
                null
            }
                7 -> {
                val result = arg as CallResult
                if (result.isFailure) reportError("VideoRecordEventListener.onEvent", result.exception!!)
                null
            }
                8 -> "?"
                9 -> null
                10 -> null
                11 -> null
                12 -> null
                13 -> (arg as Record).value
                14 -> {
                val dir = arg as File
                // Canonicalizing first makes two File paths to the same directory yield the same
                // path string.
                PathCoordinator(dir.canonicalFile.absolutePath)
            }
                15 -> {
                val order = arg as OrderBy
                // E.g. column "name" with isAsc false gives "name desc"; kind 16 builds the same
                // clause from a map in upper case.
                val dir = if (order.isAsc) "asc" else "desc"
                "${order.column} $dir"
            }
                16 -> {
                // A missing or mistyped "column" or "isAsc" entry makes its cast throw.
                val sort = arg as Map<String, Any?>
                val col = sort["column"] as String
                val ascending = sort["isAsc"] as Boolean
                "$col ${if (ascending) "ASC" else "DESC"}"
            }
                17 -> "?"
                18 -> "?"
                19 -> "?"
                20 -> {
                val mediaType = arg as Int
                "media_type = $mediaType"
            }
                21 -> emptyList<Any>()
                22 -> {
                val (key, value) = arg as Map.Entry<Preferences.Key<*>, Any?>
                // Byte arrays are listed by element, e.g. "[1, 2]", because their toString shows
                // no contents.
                val display = if (value is ByteArray) {
                    value.joinToString(", ", prefix = "[", postfix = "]")
                } else {
                    value.toString()
                }
                "  ${key.name} = $display"
            }
                23 -> {
                // Each Set value keeps only today's day string if present and is removed
                // otherwise; countKey then holds the number of surviving sets, or is removed at
                // zero. E.g. {today, yesterday} becomes {today}, {yesterday} is dropped, count is
                // 1.
                val metrics = arg as MutablePreferences
                val key = DailyStats.countKey
                var count = 0L
                for ((field, entry) in metrics.asMap()) {
                    if (entry is Set<*>) {
                        val values = entry as Set<String>
                        val today = DailyStats.dayString(System.currentTimeMillis())
                        if (today in values) {
                            metrics[field as Preferences.Key<Set<String>>] = setOf(today)
                            count++
                        } else {
                            metrics.remove(field)
                        }
                    }
                }
                if (count == 0L) metrics.remove(key) else metrics[key] = count
                null
            }
                24 -> Unit
                25 -> Defaults.value
                26 -> Unit
                27 -> arg == null
                // Returns null rather than throwing for non-dispatcher arguments.
                28 -> arg as? CoroutineDispatcher
                else -> null
            }
        }

}
