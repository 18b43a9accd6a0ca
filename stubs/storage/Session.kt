// Stand-in for androidx.datastore-preferences' MutablePreferences: the preferences an edit changes.
package storage

class Session {
    private val values = HashMap<CacheStore, Any?>()

    fun update(key: CacheStore, value: Long?) {
        // A null is kept as a value; datastore removes the key instead.
        values[key] = value
    }

    operator fun get(key: CacheStore) = values[key]
}
