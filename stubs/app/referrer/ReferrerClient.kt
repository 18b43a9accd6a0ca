// Stand-in for Play Install Referrer's InstallReferrerClient (com.android.installreferrer): the Play
// Store's referrer service is a server. This one answers at once with the referrer in the system
// property "lorlelio.installReferrer" (set by the start or a test); without it the service stays
// silent, as a busy store does.
package app.referrer

import android.content.Context
import android.os.Bundle

class ReferrerClient(val context: Context) {
    /** InstallReferrerStateListener: told the setup's response code (0 = OK). */
    interface StateListener {
        fun onInstallReferrerSetupFinished(responseCode: Int)
    }

    /** ReferrerDetails: the referrer under "install_referrer". */
    class Details(val bundle: Bundle)

    fun startConnection(listener: StateListener) {
        if (System.getProperty(PROPERTY) != null) listener.onInstallReferrerSetupFinished(0)
    }

    /**
     * Answers even when no connection was started or after endConnection, unlike
     * InstallReferrerClient, which throws when its service is not connected.
     */
    fun getReferrerDetails() = Details(Bundle().apply { putString("install_referrer", System.getProperty(PROPERTY)) })

    fun endConnection() {}

    companion object {
        const val PROPERTY = "lorlelio.installReferrer"
    }
}
