// Stand-in for play-services-auth's UserRecoverableAuthException: a is the recovery intent, b says
// why there may be none.
package com.google.android.gms.auth

import android.content.Intent

class UserRecoverableAuthException(message: String?, @JvmField val a: Intent?, @JvmField val b: IntentSource) : O.f0_2(message) {
    enum class IntentSource { NOT_GIVEN, FROM_GMS_API, UNSUPPORTED }
}
