// Stand-in for the transform that datastore-preferences' PreferenceDataStore hands its delegate on
// update: the caller's transform, its result stored as read-only preferences.
package transforms

import androidx.datastore.preferences.core.Preferences

class TransformStep(private val transform: suspend (Any?) -> Any?) : suspend (Any?) -> Any? {
    override suspend fun invoke(value: Any?): Any? = (transform(value) as Preferences).toPreferences()
}
