// Stand-in for androidx.activity's ActivityResultRegistry: request codes by key, the keys launched,
// and results not yet delivered.
package registry

import android.os.Bundle

class ResultRegistry {
    @JvmField val keyToCode = LinkedHashMap<String, Int>()
    @JvmField val launchedKeys = ArrayList<String>()
    @JvmField val pendingResults = Bundle()
}
