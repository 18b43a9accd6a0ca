// Stand-in for androidx.lifecycle-viewmodel's CreationExtras.Empty: the extras with no entries.
package app.extras

import extrasbase.ExtrasBase

object ExtrasDefaults {
    val EMPTY = ExtrasBase(0)
}
