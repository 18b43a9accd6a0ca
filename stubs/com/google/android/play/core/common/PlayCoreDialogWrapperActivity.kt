// Stand-in for Play Core's PlayCoreDialogWrapperActivity, which shows the review dialog; the
// review service is not here, so it answers its result receiver at once and closes.
package com.google.android.play.core.common

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver

class PlayCoreDialogWrapperActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getParcelableExtra("result_receiver", ResultReceiver::class.java)?.send(0, null)
        finish()
    }
}
