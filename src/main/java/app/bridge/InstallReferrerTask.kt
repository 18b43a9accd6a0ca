/*
 * Runs one step of the install-referrer lookup that ChannelHandler starts: a timeout step posted
 * on the main handler, a connect step on the background executor, and a read step that fetches the
 * referrer. The steps of one lookup share the same done flag, timeout ref, handler, executor,
 * Flutter result, campaign detail and client. Each ending in run passes these to
 * MainActivity.finishReferrer along with the referrer string or null. The constructor used decides
 * the mode, because the three public constructors take the same types in different orders.
 */
package app.bridge

import android.os.Handler
import app.referrer.ReferrerClient
import app.referrer.ReferrerRetry
import com.lorlelio.app.MainActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref.ObjectRef
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult

/**
 * Steps of the install-referrer lookup; [mode] 0 finishes without a referrer (timeout),
 * 1 connects the referrer client, 2 reads the referrer.
 */
class InstallReferrerTask private constructor(val mode: Int) : Runnable {

    /**
     * draft is the referrer client; mode 1 connects it and mode 2 reads from it.
     */
    lateinit var draft: ReferrerClient
    /**
     * executor is the done flag shared by every step of one lookup; mode 2 checks it before
     * reading.
     */
    lateinit var executor: AtomicBoolean
    lateinit var pendingRunnable: ObjectRef<Runnable>
    lateinit var applicationContext: Handler
    lateinit var scheduler: ExecutorService
    lateinit var attributionResult: FlutterResult
    /**
     * installReferrer holds the campaign detail from the launch intent and is passed on unchanged;
     * it is not the fetched referrer.
     */
    var installReferrer: String? = null

    /** Connect step. */
    constructor(
        draft: ReferrerClient, executor: AtomicBoolean, scheduler: ExecutorService,
        pendingRunnable: ObjectRef<Runnable>, applicationContext: Handler,
        attributionResult: FlutterResult, installReferrer: String?,
    ) : this(1) {
        // Mode 1, which ChannelHandler builds and runs on the background executor.
        this.draft = draft
        this.executor = executor
        this.scheduler = scheduler
        this.pendingRunnable = pendingRunnable
        this.applicationContext = applicationContext
        this.attributionResult = attributionResult
        this.installReferrer = installReferrer
    }

    /** Read step. */
    constructor(
        executor: AtomicBoolean, draft: ReferrerClient, pendingRunnable: ObjectRef<Runnable>,
        applicationContext: Handler, scheduler: ExecutorService,
        attributionResult: FlutterResult, installReferrer: String?,
    ) : this(2) {
        this.executor = executor
        this.draft = draft
        this.pendingRunnable = pendingRunnable
        this.applicationContext = applicationContext
        this.scheduler = scheduler
        this.attributionResult = attributionResult
        this.installReferrer = installReferrer
    }

    /** Timeout step ([MainActivity.finishReferrer] with a null referrer). */
    constructor(
        executor: AtomicBoolean, pendingRunnable: ObjectRef<Runnable>,
        applicationContext: Handler, scheduler: ExecutorService,
        attributionResult: FlutterResult, installReferrer: String?, draft: ReferrerClient,
    ) : this(0) {
        // Mode 0, which ChannelHandler posts on the main handler with a 2500 ms delay.
        this.executor = executor
        this.pendingRunnable = pendingRunnable
        this.applicationContext = applicationContext
        this.scheduler = scheduler
        this.attributionResult = attributionResult
        this.installReferrer = installReferrer
        this.draft = draft
    }

    override fun run() {
        when (mode) {
            // The timeout ends the lookup with no referrer.
            0 -> MainActivity.finishReferrer(executor, pendingRunnable, applicationContext, scheduler, attributionResult, installReferrer, draft, null)
            // Connect the referrer client; on failure finish without a referrer.
            1 -> {
                try {
                    // ReferrerRetry receives every shared value and acts as the listener for the
                    // connection outcome.
                    draft.startConnection(
                        ReferrerRetry(executor, scheduler, pendingRunnable, applicationContext, attributionResult, installReferrer, draft, 11),
                    )
                } catch (e: Exception) {
                    // A startConnection that throws ends the lookup at once with no referrer.
                    MainActivity.finishReferrer(executor, pendingRunnable, applicationContext, scheduler, attributionResult, installReferrer, draft, null)
                }
            }
            // Reads the install referrer unless the lookup has already finished.
            else -> {
                // Once the shared flag is set, this step neither reads nor reports.
                if (executor.get()) return
                val raw = try {
                    // Reads the "install_referrer" string from the details bundle; any failure
                    // while reading gives null.
                    draft.getReferrerDetails().bundle.getString("install_referrer")
                } catch (e: Exception) {
                    null
                }
                // The raw referrer, or null, goes to finishReferrer together with the campaign
                // detail.
                MainActivity.finishReferrer(executor, pendingRunnable, applicationContext, scheduler, attributionResult, installReferrer, draft, raw)
            }
        }
    }

}
