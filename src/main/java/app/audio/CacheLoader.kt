/*
 * Adds a CacheEntry to CacheEntry.current() for each JSON member whose value is an object, using
 * the member name as cache, "v" as value and the comma-split "k" as types.
 */
package app.audio

import cache.CacheEntry

import org.json.JSONObject

object CacheLoader {

    fun loadCacheEntries(json: JSONObject) {
        for (key in json.keys()) {
            val entry: JSONObject = json.optJSONObject(key) ?: continue
            val keywords = entry.optString("k")
            val value = entry.optString("v")

            // A missing "k" reads as empty, so that entry is skipped.
            if (keywords.isEmpty()) continue

            CacheEntry.current().add(
                CacheEntry(
                    cache = key,
                    value = value,
                    types = keywords.split(",")
                )
            )
        }
    }
}
