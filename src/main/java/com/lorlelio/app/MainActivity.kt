package com.lorlelio.app

import android.content.Intent
import android.content.res.Configuration
import android.media.SoundPool
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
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
import dev.fluttercommunity.plus.share.Share
import dev.fluttercommunity.plus.share.ShareSuccessManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import webview.flutter.WebViewFlutterPlugin

/** The launcher activity: a Flutter activity whose engine gets the app's plugins and channels. */
class MainActivity : FlutterActivity() {
    private val shareSuccessManager = ShareSuccessManager()

    /** The video players by id; the reel player's picture-in-picture binds to one of them. */
    val playerRegistry = PlayerRegistry()
    lateinit var playerPlugin: PlayerPlugin
        private set
    private var stopped = false

    /** The effect-sound pool, made on first use, and its sounds: ids by key, resource ids by key
     *  (none registered: keys name raw resources), ids loaded, volumes waiting for a load. */
    var soundPool: SoundPool? = null
    val soundIds = HashMap<String, Int>()
    val assetIds = emptyMap<String, Int>()
    val loadedSounds = HashSet<Int>()
    val pendingPlays = HashMap<Int, MutableList<Float>>()

    /** Whether the upload service runs; the preferences where a cancelled upload's job id waits. */
    var isUploading = false
    val prefsName = "lorlelio_upload"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keepCancelRequest(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        keepCancelRequest(intent)
    }

    /** The upload notification's Cancel action: its job id waits for Dart's consumeCancelRequest. */
    private fun keepCancelRequest(intent: Intent?) {
        if (intent?.action == "com.lorlelio.app.CANCEL_POST_UPLOAD") {
            getSharedPreferences(prefsName, MODE_PRIVATE).edit().putString("jobId", intent.getStringExtra("jobId")).apply()
        }
    }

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

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor
        MapHeadingStreamHandler(this, messenger)
        MethodChannel(messenger, "lorlelio/timezone").setMethodCallHandler(InitTask(0))
        flutterEngine.plugins.add(MediaProcessor())
        flutterEngine.plugins.add(ChatBubblesPlugin())
        flutterEngine.plugins.add(WebViewFlutterPlugin())
        MethodChannel(messenger, "lorlelio/connectivity")
            .setMethodCallHandler(CallbackAdapter(ConnectivityHelper(getSystemService(ConnectivityManager::class.java)!!), 0))
        MethodChannel(messenger, "dev.fluttercommunity.plus/share")
            .setMethodCallHandler(PlaybackHelper(Share(this, this), shareSuccessManager))
        playerPlugin = PlayerPlugin(this, playerRegistry, messenger)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        shareSuccessManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()
        stopped = false
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    /** Leaving picture-in-picture while stopped means its window was closed, else the app is back in full screen. */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        if (!isInPictureInPictureMode && playerPlugin.entering) playerPlugin.exitPip(stopped)
    }

    companion object {
        const val SHORTCUT = "com.lorlelio.app.SHORTCUT"
    }
}
