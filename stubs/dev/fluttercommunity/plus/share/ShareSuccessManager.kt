// Stand-in for share_plus's ShareSuccessManager: holds the pending share call and answers it with
// the chosen app when the share sheet returns.
package dev.fluttercommunity.plus.share

import android.content.Intent
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicBoolean

class ShareSuccessManager {
    @JvmField
    var callback: MethodChannel.Result? = null

    @JvmField
    val isCalledBack = AtomicBoolean(true)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != ACTIVITY_CODE) return false
        if (isCalledBack.compareAndSet(false, true)) {
            callback?.success(SharePlusPendingIntent.result)
            callback = null
        }
        return true
    }

    companion object {
        const val ACTIVITY_CODE = 0x5873
    }
}
