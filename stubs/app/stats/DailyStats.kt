// Stand-in for Firebase's heartbeat storage: the key of the stored heartbeat count and the day
// (UTC, yyyy-MM-dd) a time falls on.
package app.stats

import androidx.datastore.preferences.core.longPreferencesKey
import java.time.Instant
import java.time.ZoneOffset

object DailyStats {
    val countKey = longPreferencesKey("fire-count")

    fun dayString(millis: Long): String = Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC).toLocalDate().toString()
}
