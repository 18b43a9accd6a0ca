// Stand-in for the Facebook SDK's InstallReferrerUtil state listener: once the referrer service is
// set up it hands a referrer from Facebook to the callback and marks the referrer as updated (also
// when the feature isn't supported), then ends the connection.
package referral

import android.content.Context
import app.common.util.ReferrerCallback
import app.referrer.ReferrerClient

class ReferrerListener(private val client: ReferrerClient, private val callback: ReferrerCallback) :
    ReferrerClient.StateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            0 -> {
                val referrer = client.getReferrerDetails().bundle.getString("install_referrer")
                if (referrer != null && (referrer.contains("fb") || referrer.contains("facebook"))) {
                    callback.onReceiveReferrerUrl(referrer)
                }
                markUpdated()
            }
            2 -> markUpdated()
        }
        client.endConnection()
    }

    private fun markUpdated() {
        k4.v_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
            .edit().putBoolean("is_referrer_updated", true).apply()
    }
}
