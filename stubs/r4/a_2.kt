// Stand-in for the Facebook SDK's GPS ARA debug logger (R8-renamed): it keeps its context.
package r4

import android.content.Context

class a_2(@JvmField val context: Context)
