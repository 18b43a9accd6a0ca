// Stand-in for Media3's DefaultDataSource (obfuscated): reads local URIs itself and hands the
// others (http, https) to the base data source.
package p1

import android.content.Context

class n_2(@JvmField val context: Context, @JvmField val baseDataSource: h_2) : h_2
