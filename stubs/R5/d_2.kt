// Stand-in for Firebase Messaging's Rpc client (R8-renamed), a GoogleApi; the token server it talks
// to is the one it is given (a server function), as there is none on the device here.
package R5

class d_2(private val server: (Any) -> Any?) : com.google.android.gms.common.api.i_2() {
    fun e(request: Any): Any? = server(request)
}
