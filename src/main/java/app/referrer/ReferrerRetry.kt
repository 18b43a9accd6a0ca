/*
 * Listens for the end of the referrer client's setup. The outcome decides whether the lookup goes
 * on to its read step or ends without a referrer. The done flag, timeout, handler, executor,
 * result and campaign are handed on unchanged, so every later step shares them.
 */
package app.referrer

import android.os.Handler
import app.bridge.InstallReferrerTask
import com.lorlelio.app.MainActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref.ObjectRef
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult

/**
 * The referrer client's state listener of an attribution lookup ([kind] 11): once the store's
 * service is set up, the read step runs on the lookup's executor; any other answer ends the lookup
 * without a referrer.
 */
class ReferrerRetry(
    private val done: AtomicBoolean, private val executor: ExecutorService, private val timeout: ObjectRef<Runnable>,
    private val handler: Handler, private val result: FlutterResult, private val campaign: String?,
    private val client: ReferrerClient, private val kind: Int,
) : ReferrerClient.StateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Only code 0 continues. The read task is queued on the same executor, with the same done
        // flag and timeout.
        if (responseCode == 0) {
            executor.execute(InstallReferrerTask(done, client, timeout, handler, executor, result, campaign))
        } else {
            // Every other setup code finishes through finishReferrer with a null referrer.
            MainActivity.finishReferrer(done, timeout, handler, executor, result, campaign, client, null)
        }
    }
}
