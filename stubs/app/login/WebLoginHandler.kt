// Stand-in for the Facebook SDK's WebLoginMethodHandler: a result bundle with an "error" fails
// validation; each completion is kept (the bundle, or the error).
package app.login

import android.os.Bundle
import app.sdk.SdkException

class WebLoginHandler {
    val outcomes = ArrayList<Any?>()

    fun validate(request: LoginRequest, bundle: Bundle?) {
        bundle?.getString("error")?.let { throw SdkException(it) }
    }

    fun complete(request: LoginRequest, bundle: Bundle?, error: SdkException?) {
        outcomes.add(error ?: bundle)
    }
}
