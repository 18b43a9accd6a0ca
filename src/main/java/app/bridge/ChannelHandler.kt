/*
 * Serves MainActivity's Flutter method channels, and the kind fixed at construction picks one
 * group of methods: memory and screen, effect sounds, shares, install attribution, screen share
 * service, badge, language, app shortcuts, lock-screen visibility or upload progress. Each branch
 * reads the call's arguments, acts on the activity and answers the Flutter result. The share,
 * attribution and shortcut branches pass the result to callbacks or executor tasks that answer
 * later. State lives on the activity: the sound caches and play queues that SoundLoadListener also
 * uses, and the isUploading flag that the upload branch reads and writes. Unknown method names
 * answer notImplemented.
 */
package app.bridge

import app.audio.LocaleContext
import app.picker.CallbackTask
import app.referrer.ReferrerClient
import app.shortcut.PinShortcutTask
import androidx.core.content.pm.ShortcutManagerCompat
import app.util.ResultCallback
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import com.lorlelio.app.LiveScreenShareService
import com.lorlelio.app.MainActivity
import com.lorlelio.app.PostUploadForegroundService
import com.lorlelio.app.R
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref.ObjectRef
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult

/**
 * Method call handler for MainActivity's platform channels; [kind] selects the channel.
 */
class ChannelHandler(
    val activity: MainActivity,
    val kind: Int,
) : MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: FlutterResult) {
        // Any kind outside 0 to 8 reaches the final upload branch, negative values included.
        when (kind) {
            // Device memory and storage queries, and the keep-screen-on toggle.
            0 -> when (call.method) {
                "memoryInfo" -> {
                    val activityManager =
                        activity.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
                    val memoryInfo = android.app.ActivityManager.MemoryInfo()
                    // getMemoryInfo fills the empty MemoryInfo in place, so availMem and lowMemory
                    // below come from this one snapshot.
                    activityManager.getMemoryInfo(memoryInfo)
                    // lowMemory is true when either the snapshot says so or the device is classed
                    // as low-RAM, so a low-RAM device always reports true.
                    result.success(
                        mapOf(
                            "availableBytes" to memoryInfo.availMem,
                            "lowMemory" to (memoryInfo.lowMemory || activityManager.isLowRamDevice),
                        ),
                    )
                }

                "freeBytes" -> result.success(
                    StatFs(activity.filesDir.absolutePath).availableBytes,
                )

                "keepAwake" -> {
                    // A missing or non-Boolean argument counts as false and clears the flag.
                    val enabled = call.arguments as? Boolean ?: false
                    if (enabled) {
                        activity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } else {
                        activity.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                    result.success(null)
                }

                else -> result.notImplemented()
            }

            // Effect sounds through the activity's SoundPool. Sounds still loading
            // are queued and played once the pool reports them loaded.
            1 -> if (call.method == "play") {
                val fx = call.argument<String>("fx")
                val asset = call.argument<String>("asset")
                // A missing volume plays at full 1.0; a Dart 0.5 becomes 0.5f for both the left
                // and right channels.
                val volume = (call.argument<Double>("volume") ?: 1.0).toFloat()
                // fx wins over asset as the cache key; asset is only used for the resource lookup
                // below.
                val key = fx ?: asset
                // Null, empty or blank keys answer false without touching the pool.
                if (key == null || key.isBlank()) {
                    result.success(false)
                    return
                }
                var played = false
                try {
                    val pool = activity.createSoundPool()
                    // A cached sample id is reused, so each key is loaded at most once until a
                    // failed load removes it from soundIds.
                    val soundId: Int? = activity.soundIds[key] ?: run {
                        val asset = asset ?: key
                        // For example, asset "sounds/pop.ogg" gives baseName "pop"; a name with no
                        // slash or no dot is kept whole on that side.
                        val baseName = asset
                            .substringAfterLast('/')
                            .substringBeforeLast('.')
                        // Registered resource id first, else a raw resource named after the asset file.
                        val resId = activity.assetIds[key]
                            ?: activity.resources.getIdentifier(baseName, "raw", activity.packageName)
                        // getIdentifier returns 0 when no raw resource matches, and a registered
                        // id of 0 is treated the same way, so the call answers false.
                        if (resId == 0) {
                            null
                        } else {
                            // load works asynchronously and returns the sample id at once; caching
                            // it right away keeps a second play before completion from loading the
                            // sound again.
                            pool.load(activity, resId, 1).also { activity.soundIds[key] = it }
                        }
                    }
                    if (soundId != null) {
                        // Only samples that reported a successful load play now; the others wait
                        // in pendingPlays under their sample id, and SoundLoadListener plays each
                        // queued volume on success or drops the queue on failure.
                        if (soundId in activity.loadedSounds) {
                            // Priority 1, loop 0 (play once) and rate 1f, with the same volume on
                            // both channels.
                            pool.play(soundId, volume, volume, 1, 0, 1f)
                        } else {
                            activity.pendingPlays.getOrPut(soundId) { mutableListOf() }.add(volume)
                        }
                        // true means played or queued, not confirmed audible.
                        played = true
                    }
                } catch (ioe: Exception) {
                    // Any failure is reported as not played.
                    played = false
                }
                // The result is answered once here, after any exception has been caught.
                result.success(played)
            } else result.notImplemented()

            // Share channel: the share carried by the launch intent.
            2 -> if (call.method == "getInitialShare") {
                // ResultCallback wraps the Flutter result so that handleShare can answer it,
                // possibly later.
                activity.handleShare(activity.intent, ResultCallback(result, 2))
            } else {
                result.notImplemented()
            }

            // Install attribution: install referrer lookup with a 2.5 s timeout.
            3 -> if (call.method == "getInitialAttribution") {
                // The campaign detail from the launch intent travels with every referrer step and
                // reaches MainActivity.finishReferrer along with whatever referrer is found.
                val detail = MainActivity.extractCampaign(activity.intent)
                val context = activity.applicationContext
                    ?: throw IllegalArgumentException("Please provide a valid Context.")
                val refClient = ReferrerClient(context)
                // A new single-thread executor for each call runs the connect step off the main
                // thread.
                val background = Executors.newSingleThreadExecutor()
                val timeoutHandler = Handler(Looper.getMainLooper())
                // done is shared by every step; the read step returns early once it is set.
                val done = AtomicBoolean(false)

                // The ref lets later steps reach the posted timeout runnable. It is filled before
                // posting and before the connect step starts, so no step sees it empty.
                val timeoutRef = ObjectRef<Runnable>()
                val timeoutRunnable = InstallReferrerTask(done, timeoutRef, timeoutHandler, background, result, detail, refClient)
                timeoutRef.element = timeoutRunnable
                // The timeout step runs on the main looper after 2500 ms and reports a null
                // referrer through finishReferrer.
                timeoutHandler.postDelayed(timeoutRunnable, 2500L)
                // This argument order selects InstallReferrerTask's connect constructor (mode 1);
                // the order at the timeout runnable above selects the timeout constructor (mode
                // 0).
                background.execute(InstallReferrerTask(refClient, done, background, timeoutRef, timeoutHandler, result, detail))
            } else {
                result.notImplemented()
            }

            4 -> when (call.method) {
                // Starts the live screen share service, as a foreground service on API 26+.
                "startForegroundService" -> {
                    try {
                        val forwarderIntent = Intent(activity, LiveScreenShareService::class.java)
                        // From API 26 the service starts through the foreground path; below that,
                        // a plain startService is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            com.dexterous.flutterlocalnotifications.NotificationCalls.startForegroundService(activity, forwarderIntent)
                        } else {
                            activity.startService(forwarderIntent)
                        }
                        result.success(true)
                    } catch (e: Exception) {
                        result.success(false)
                    }
                }

                // Stops the live screen share service.
                "stopForegroundService" -> {
                    // stopService is called whether or not the service is running, and the call
                    // always answers null.
                    activity.stopService(Intent(activity, LiveScreenShareService::class.java))
                    result.success(null)
                }

                "minimizeApp" -> result.success(activity.moveTaskToBack(true))

                else -> result.notImplemented()
            }

            5 -> if (call.method == "setCount") {
                // The call's arguments are not passed on; setBadgeCount takes none.
                activity.setBadgeCount()
                result.success(null)
            } else {
                result.notImplemented()
            }

            // App language; the dynamic shortcuts are relabelled to match.
            6 -> if (call.method == "setLanguage") {
                // Missing arguments fall back to "en" and to following the system.
                val code = call.argument<String>("language") ?: "en"
                val followsSystem = call.argument<Boolean>("system") ?: true
                // apply writes asynchronously, so the preferences are saved in the background
                // while the shortcuts are rebuilt.
                activity
                    .getSharedPreferences("lorlelio_locale", android.content.Context.MODE_PRIVATE)
                    .edit()
                    .putString("language", code)
                    .putBoolean("system", followsSystem)
                    .apply()
                // Rebuild the dynamic shortcuts with fresh labels.
                try {
                    // The labels come through LocaleContext from the localized string resources.
                    val postentry = activity.shortcut(
                        "lorlelio_create_post",
                        "create-post",
                        null,
                        LocaleContext.getLocalizedString(activity, R.string.shortcut_create_post),
                        null,
                    )

                    val cameraentry = activity.shortcut(
                        "lorlelio_camera",
                        "camera",
                        null,
                        LocaleContext.getLocalizedString(activity, R.string.shortcut_camera),
                        null,
                    )
                    // setDynamicShortcuts replaces the whole dynamic set with these two entries.
                    ShortcutManagerCompat.setDynamicShortcuts(activity, listOf(postentry, cameraentry))
                } catch (e: Exception) {
                    // Shortcut failures are ignored.
                }
                // Answers null whether or not the shortcut rebuild succeeded.
                result.success(null)
            } else {
                result.notImplemented()
            }

            // App shortcuts.
            7 -> {
                // Shortcut work runs on the activity's executor, and the tasks answer the result
                // themselves.
                val executor = activity.executor
                when (call.method) {
                    "setDynamicShortcuts" -> {
                        // Missing or non-map arguments become an empty map, so CallbackTask always
                        // receives a map.
                        val payload = (call.arguments as? Map<*, *>) ?: emptyMap<Any?, Any?>()
                        executor.execute(CallbackTask(activity, payload, result, 24))
                    }

                    "requestPinnedShortcut" -> {
                        val payload = call.arguments as? Map<*, *>
                        // Without a map payload the call answers false directly; every later
                        // rejection goes through pinResult.
                        if (payload == null) {
                            result.success(false)
                            return
                        }
                        val pinResult = ResultCallback(result, 1)
                        // Pinning needs API 26 or later and a launcher that supports pin requests;
                        // otherwise it answers false.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                            !ShortcutManagerCompat.isRequestPinShortcutSupported(activity)
                        ) {
                            pinResult.invoke(false)
                            return
                        }
                        // A null pair rejects the request.
                        val pin = MainActivity.parsePinnedShortcut(payload)
                        if (pin == null) {
                            pinResult.invoke(false)
                            return
                        }
                        // A missing or blank title such as "  " trims to empty and rejects the
                        // request.
                        val title = payload["title"]?.toString()?.trim().orEmpty()
                        if (title.isEmpty()) {
                            pinResult.invoke(false)
                            return
                        }
                        // imageUrl may be null, or empty after trimming; it is passed on as it is.
                        val imageUrl = payload["imageUrl"]?.toString()?.trim()
                        // For example, the pair ("post", "42") gives "lorlelio_post_42", and a
                        // null second part gives "lorlelio_post_action".
                        val pinId = "lorlelio_${pin.first}_${pin.second ?: "action"}"
                        executor.execute(PinShortcutTask(activity, pinId, pin, title, imageUrl, payload, pinResult))
                    }

                    "getInitialShortcut" -> {
                        // Answers whatever initialShortcut finds in the launch intent.
                        result.success(MainActivity.initialShortcut(activity.intent))
                    }

                    else -> result.notImplemented()
                }
            }

            // Lock-screen visibility: show over the lock screen, turn the screen on
            // and keep it on while visible.
            8 -> if (call.method == "setVisible") {
                // Only a Boolean true shows the activity; a missing value, null or any other value
                // hides it.
                val v = call.argument<Any?>("visible") == true
                // API 27+ has Activity setters; older releases use the window flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    activity.setShowWhenLocked(v)
                    activity.setTurnScreenOn(v)
                } else {
                    // Below API 27 the same two behaviours use the deprecated window flags, added
                    // or cleared together as one mask.
                    @Suppress("DEPRECATION")
                    val mask = android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    if (v) activity.window.addFlags(mask) else activity.window.clearFlags(mask)
                }
                // Keep-screen-on follows the same value on every API level.
                if (v) {
                    activity.window.addFlags(
                        android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    )
                } else {
                    activity.window.clearFlags(
                        android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    )
                }
                result.success(null)
            } else {
                result.notImplemented()
            }

            // Upload progress service and its cancel requests.
            else -> when (call.method) {
                "update" -> try {
                    val forwarderIntent = Intent(activity, PostUploadForegroundService::class.java).apply {
                        // A missing progress is sent as -1 and a missing message as the localized
                        // preparing text; jobId may be null.
                        putExtra("progress", call.argument<Int>("progress") ?: -1)
                        putExtra("message", call.argument<String>("message") ?: LocaleContext.getLocalizedString(activity, R.string.upload_preparing))
                        putExtra("jobId", call.argument<String?>("jobId"))
                    }
                    // Foreground start only for the first update on API 26+.
                    if (activity.isUploading || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        activity.startService(forwarderIntent)
                    } else {
                        com.dexterous.flutterlocalnotifications.NotificationCalls.startForegroundService(activity, forwarderIntent)
                    }
                    // Set only after a start succeeded; a start that throws leaves the flag as it
                    // was and answers false.
                    activity.isUploading = true
                    result.success(true)
                } catch (e: Exception) {
                    result.success(false)
                }

                "stop" -> {
                    activity.stopService(Intent(activity, PostUploadForegroundService::class.java))
                    // Clearing the flag makes the next update take the foreground path again.
                    activity.isUploading = false
                    result.success(null)
                }

                // Returns and clears the jobId of a pending cancel request.
                "consumeCancelRequest" -> {
                    // Reads and removes in one call, so a second consume answers null until a new
                    // jobId is stored.
                    val prefs = activity.getSharedPreferences(activity.prefsName, Context.MODE_PRIVATE)
                    val pendingJobId = prefs.getString("jobId", null)
                    prefs.edit().remove("jobId").apply()
                    result.success(pendingJobId)
                }

                else -> result.notImplemented()
            }
        }
    }

}
