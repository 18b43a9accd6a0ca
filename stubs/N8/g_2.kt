// Stand-in for an unidentified Media3 data source (R8-renamed) made of its upstream (a) and its
// listener (b).
package N8

class g_2(@JvmField val a: m1.b_2, @JvmField val b: com.google.android.gms.internal.firebase_auth_api.Q8_2) : p1.h_2
