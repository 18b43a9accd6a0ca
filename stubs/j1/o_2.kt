// Stand-in for Media3's FlagSet (obfuscated): the set flags, as keys of a.
package j1

import android.util.SparseBooleanArray

class o_2(@JvmField val a: SparseBooleanArray)
