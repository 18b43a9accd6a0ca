/*
 * Hosts the Flutter engine and the native side that the Dart code calls. configureFlutterEngine
 * registers the plugins and method channels, and several channel handlers and tasks receive the
 * activity itself, together with its public state: the sound pool, shortcut builders, share
 * parsing and the single-thread executor. Both the launch intent and any new intent are checked
 * for the upload notification's cancel action, whose job id is kept in shared preferences for Dart
 * to collect. onStart and onStop maintain a stopped flag, which decides, when picture-in-picture
 * ends, whether its window was closed. The companion holds stateless intent and request parsers
 * and the once-only end of the install-attribution lookup.
 */
package com.lorlelio.app

import android.content.Intent
import android.content.res.Configuration
import android.media.SoundPool
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import androidx.core.content.IntentCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
import app.bridge.ChannelHandler
import app.bridge.InitTask
import app.bridge.MapHeadingStreamHandler
import app.bridge.SoundLoadListener
import app.dispatch3.ChatBubblesPlugin
import app.media.CallbackAdapter
import app.media.ConnectivityHelper
import app.media.PlayerPlugin
import app.media.PlayerRegistry
import app.media2.MediaProcessor
import app.media4.PlaybackHelper
import app.picker.CallbackTask
import app.referrer.ReferrerClient
import androidx.core.content.pm.ShortcutManagerCompat
import dev.fluttercommunity.plus.share.Share
import dev.fluttercommunity.plus.share.ShareSuccessManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.camerax.CameraAndroidCameraxPlugin
import io.flutter.plugins.videoplayer.VideoPlayerPlugin
import webview.flutter.WebViewFlutterPlugin
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult
import events.ErrorCallback
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/** The launcher activity: a Flutter activity whose engine gets the app's plugins and channels. */
class MainActivity : FlutterActivity() {
    /**
     * The same instance goes to the share channel's handler and receives onActivityResult, linking
     * a share started from Dart to its result.
     */
    private val shareSuccessManager = ShareSuccessManager()

    /** The video players by id; the reel player's picture-in-picture binds to one of them. */
    val playerRegistry = PlayerRegistry()
    /**
     * Set in configureFlutterEngine. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playerPlugin: PlayerPlugin
        private set
    /**
     * True between onStop and the next onStart.
     */
    private var stopped = false

    /** The effect-sound pool, made on first use, and its sounds: ids by key, resource ids by key
     *  (none registered: keys name raw resources), ids loaded, volumes waiting for a load. */
    var soundPool: SoundPool? = null
    val soundIds = HashMap<String, Int>()
    val assetIds = emptyMap<String, Int>()
    val loadedSounds = HashSet<Int>()
    /**
     * Each id maps to a list of volumes, because several plays of one sound can wait on the same
     * load.
     */
    val pendingPlays = HashMap<Int, MutableList<Float>>()

    /** Whether the upload service runs; the preferences where a cancelled upload's job id waits. */
    var isUploading = false
    /**
     * The name of the preferences file; keepCancelRequest writes the jobId key in it.
     */
    val prefsName = "lorlelio_upload"

    /** Runs the shortcut and share work off the UI thread. */
    val executor: Executor = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launch intent may itself be the notification's Cancel action.
        keepCancelRequest(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent delivered to the running activity gets the same check.
        keepCancelRequest(intent)
    }

    /** The upload notification's Cancel action: its job id waits for Dart's consumeCancelRequest. */
    private fun keepCancelRequest(intent: Intent?) {
        if (intent?.action == "com.lorlelio.app.CANCEL_POST_UPLOAD") {
            // A later cancel overwrites any job id already waiting. A missing extra gives null,
            // which SharedPreferences treats as removing the key. apply writes in the background.
            getSharedPreferences(prefsName, MODE_PRIVATE).edit().putString("jobId", intent.getStringExtra("jobId")).apply()
        }
    }

    /**
     * One pool serves the activity's whole life, playing at most four sounds at once. The listener
     * is attached before the pool is stored, ahead of any load.
     */
    fun createSoundPool(): SoundPool = soundPool ?: SoundPool.Builder().setMaxStreams(4).build().also {
        it.setOnLoadCompleteListener(SoundLoadListener(this))
        soundPool = it
    }

    /** Launchers draw the badge from the app's notifications: there is no count to set. */
    fun setBadgeCount() {}

    /** A launcher shortcut that opens this activity with [action] (and [payload]) for Dart. */
    fun shortcut(id: String, action: String, payload: String?, label: String, icon: IconCompat?): ShortcutInfoCompat =
        ShortcutInfoCompat.Builder(this, id)
            .setShortLabel(label)
            .setIntent(Intent(SHORTCUT, null, this, MainActivity::class.java).putExtra("shortcut", action).putExtra("payload", payload))
            .apply { if (icon != null) setIcon(icon) }
            .build()

    /**
     * The share that [intent] carries (ACTION_SEND or ACTION_SEND_MULTIPLE) as Dart reads it: its
     * MIME type, text, subject and shared files (content URIs); null for any other intent.
     */
    fun parseIntent(intent: Intent?): Map<String, Any?>? {
        // Anything but the two send actions, including a null intent, answers null.
        val action = intent?.action
        if (action != Intent.ACTION_SEND && action != Intent.ACTION_SEND_MULTIPLE) return null
        // A single send gives zero or one URI; a multiple send gives the whole list, or none when
        // the extra is missing. IntentCompat picks the typed getter on newer API levels.
        val files = if (action == Intent.ACTION_SEND) listOfNotNull(IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java))
        else IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java).orEmpty()
        // URIs go out in their toString form. type, text and subject may each be null.
        return mapOf(
            "type" to intent.type, "text" to intent.getStringExtra(Intent.EXTRA_TEXT),
            "subject" to intent.getStringExtra(Intent.EXTRA_SUBJECT), "files" to files.map { it.toString() },
        )
    }

    /**
     * Sets the launcher's dynamic shortcuts to the ones [config] lists under "shortcuts", each
     * with its "id", "action", "title" and optional "payload"; no list removes them all.
     */
    fun applyConfig(config: Map<*, *>?) {
        // Each entry must be a map with String id, action and title, or a cast throws and nothing
        // is set. payload may be absent. These shortcuts carry no icon.
        val shortcuts = (config?.get("shortcuts") as? List<*>).orEmpty().map {
            val entry = it as Map<*, *>
            shortcut(entry["id"] as String, entry["action"] as String, entry["payload"] as String?, entry["title"] as String, null)
        }
        // setDynamicShortcuts replaces the whole set, so any shortcut left out of the list is
        // removed.
        ShortcutManagerCompat.setDynamicShortcuts(this, shortcuts)
    }

    /** Answers [callback] with the share that [intent] carries (parsed on [executor]). */
    fun handleShare(intent: Intent?, callback: ErrorCallback) = executor.execute(CallbackTask(this, intent, callback, 23))

    /** Asks the launcher, from the UI thread, to pin [shortcut]; [completion] is then told TRUE. */
    fun pinShortcut(shortcut: ShortcutInfoCompat, completion: ErrorCallback) =
        runOnUiThread(CallbackTask(this, shortcut, completion, 26))

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // dartExecutor serves as the binary messenger for every channel below.
        val messenger = flutterEngine.dartExecutor
        MapHeadingStreamHandler(this, messenger)
        MethodChannel(messenger, "lorlelio/timezone").setMethodCallHandler(InitTask(0))
        flutterEngine.plugins.add(MediaProcessor())
        flutterEngine.plugins.add(ChatBubblesPlugin())
        flutterEngine.plugins.add(WebViewFlutterPlugin())
        flutterEngine.plugins.add(CameraAndroidCameraxPlugin())
        // VideoPlayerPlugin and PlayerPlugin are given the same registry instance.
        flutterEngine.plugins.add(VideoPlayerPlugin(playerRegistry))
        MethodChannel(messenger, "lorlelio/connectivity")
            .setMethodCallHandler(CallbackAdapter(ConnectivityHelper(getSystemService(ConnectivityManager::class.java)!!), 0))
        MethodChannel(messenger, "dev.fluttercommunity.plus/share")
            .setMethodCallHandler(PlaybackHelper(Share(this, this), shareSuccessManager))
        playerPlugin = PlayerPlugin(this, playerRegistry, messenger)
        // Each name's index in this list becomes its ChannelHandler's kind, from 0 for the first
        // to 9 for the last. Reordering or inserting a name therefore changes the kind of every
        // name after it.
        listOf(
            "lorlelio/device", "lorlelio/sound", "lorlelio/share", "lorlelio/attribution", "lorlelio/screen_share",
            "lorlelio/badge", "lorlelio/language", "lorlelio/shortcuts", "lorlelio/lock_screen", "lorlelio/upload",
        ).forEachIndexed { kind, name -> MethodChannel(messenger, name).setMethodCallHandler(ChannelHandler(this, kind)) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after super, so the share result reaches the manager.
        shareSuccessManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        // Cleared on every return to the foreground.
        stopped = false
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    /** Leaving picture-in-picture while stopped means its window was closed, else the app is back in full screen. */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Only exits from a picture-in-picture that the player plugin started (its entering flag)
        // are passed on, together with the stopped flag.
        if (!isInPictureInPictureMode && playerPlugin.entering) playerPlugin.exitPip(stopped)
    }

    companion object {
        /**
         * Shared by shortcut() and initialShortcut(): a shortcut's intent must carry this action
         * to be recognised at launch.
         */
        const val SHORTCUT = "com.lorlelio.app.SHORTCUT"

        /** The app link the app was opened with, if any. */
        fun extractCampaign(intent: Intent?): String? = intent?.takeIf { it.action == Intent.ACTION_VIEW }?.dataString

        /** A pin request's action and its optional target, or null without an action. */
        fun parsePinnedShortcut(request: Map<*, *>): Pair<String, String?>? =
            (request["action"] as? String)?.takeIf { it.isNotBlank() }?.let { it to request["target"]?.toString() }

        /** The action (and payload) of the shortcut the app was opened from, or null. */
        fun initialShortcut(intent: Intent?): Map<String, String?>? = intent?.takeIf { it.action == SHORTCUT }
            ?.let { mapOf("action" to it.getStringExtra("shortcut"), "payload" to it.getStringExtra("payload")) }

        /**
         * Ends an install-attribution lookup once, whichever step comes first: drops the timeout,
         * ends the referrer client and the lookup's executor, and answers Dart on [handler]'s
         * thread with the launch's [campaign] and the store's [referrer].
         */
        fun finishReferrer(
            done: AtomicBoolean, timeout: Ref.ObjectRef<Runnable>, handler: Handler, executor: ExecutorService,
            result: FlutterResult, campaign: String?, client: ReferrerClient, referrer: String?,
        ) {
            // Both the referrer's reply and the timeout may call this. compareAndSet lets only the
            // first through, so Dart is answered once.
            if (!done.compareAndSet(false, true)) return
            // The timeout runnable is removed in case this call came from the referrer's reply.
            handler.removeCallbacks(timeout.element)
            // A failing endConnection is swallowed, so the shutdown and the answer still happen.
            runCatching { client.endConnection() }
            // shutdown lets tasks already queued finish but accepts no new ones.
            executor.shutdown()
            // The answer is posted through the handler, so it runs on the handler's thread
            // whichever thread called.
            handler.post(CallbackTask(result, campaign, referrer, 25))
        }
    }
}
