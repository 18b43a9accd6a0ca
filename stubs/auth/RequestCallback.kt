// Stand-in for the Facebook SDK's GraphRequest.Callback (facebook-core).
package auth

fun interface RequestCallback {
    fun onCompleted(response: RequestResponse)
}
