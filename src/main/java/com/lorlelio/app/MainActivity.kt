package com.lorlelio.app

import android.content.Intent
import android.net.ConnectivityManager
import app.bridge.InitTask
import app.bridge.MapHeadingStreamHandler
import app.dispatch3.ChatBubblesPlugin
import app.media.CallbackAdapter
import app.media.ConnectivityHelper
import app.media2.MediaProcessor
import app.media4.PlaybackHelper
import dev.fluttercommunity.plus.share.Share
import dev.fluttercommunity.plus.share.ShareSuccessManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/** The launcher activity: a Flutter activity whose engine gets the app's plugins and channels. */
class MainActivity : FlutterActivity() {
    private val shareSuccessManager = ShareSuccessManager()

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor
        MapHeadingStreamHandler(this, messenger)
        MethodChannel(messenger, "lorlelio/timezone").setMethodCallHandler(InitTask(0))
        flutterEngine.plugins.add(MediaProcessor())
        flutterEngine.plugins.add(ChatBubblesPlugin())
        MethodChannel(messenger, "lorlelio/connectivity")
            .setMethodCallHandler(CallbackAdapter(ConnectivityHelper(getSystemService(ConnectivityManager::class.java)!!), 0))
        MethodChannel(messenger, "dev.fluttercommunity.plus/share")
            .setMethodCallHandler(PlaybackHelper(Share(this, this), shareSuccessManager))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        shareSuccessManager.onActivityResult(requestCode, resultCode, data)
    }
}
