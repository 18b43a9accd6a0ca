// Stand-in for datastore-core's CorruptionHandler (internal to that library): gives the data that
// replaces data which could not be read.
package store

import androidx.datastore.core.CorruptionException

interface RecoveryHandler {
    fun recover(error: CorruptionException): Any?
}
