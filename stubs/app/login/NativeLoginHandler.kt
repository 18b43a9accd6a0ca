// Stand-in for the Facebook SDK's NativeAppLoginMethodHandler: validation fails with the bundle's
// service error ("error_code", "error_type", "error_message") or plain "error"; each outcome is kept.
package app.login

import android.os.Bundle
import app.sdk.SdkException
import app.sdk.ServiceException

class NativeLoginHandler {
    val outcomes = ArrayList<Any?>()

    fun validate(request: LoginRequest, bundle: Bundle?) {
        if (bundle == null) return
        if (bundle.containsKey("error_code")) throw ServiceException(
            ServiceException.RequestError(bundle.getString("error_type"), bundle.getString("error_message"), bundle.getInt("error_code")),
        )
        bundle.getString("error")?.let { throw SdkException(it) }
    }

    fun handleSuccess(request: LoginRequest, bundle: Bundle?) {
        outcomes.add(bundle)
    }

    fun handleError(request: LoginRequest, type: String?, message: String?, code: String?) {
        outcomes.add(listOf(type, message, code))
    }
}
