// Stand-in for DataStore's replacement value of corrupt preferences: empty preferences.
package app.common

import androidx.datastore.preferences.core.emptyPreferences

object Defaults {
    val value: Any? = emptyPreferences()
}
