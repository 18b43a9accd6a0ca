// Stand-in for androidx.datastore-preferences' Preferences.Key: a preference's name.
package storage

data class CacheStore(val name: String)
