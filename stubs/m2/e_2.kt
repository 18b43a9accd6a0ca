// Stand-in for Media3's DefaultHttpDataSource.Factory (obfuscated): g creates an http data source.
package m2

import p1.g_2
import p1.h_2

class e_2(private val kind: Int) : g_2 {
    override fun g(): h_2 = object : h_2 {}
}
