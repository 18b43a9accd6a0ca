// Stand-in for the firebase_auth plugin's FlutterFirebaseAuthUser (R8-renamed): a gives the signed-in
// user of the app that Dart names, or null; getIdToken answers that user's ID token off the main
// thread, on the plugin's cached thread pool.
package io.flutter.plugins.firebase.auth

import app.dispatch3.DispatchTask
import apps.AppInstances
import com.google.firebase.auth.FirebaseAuth
import replies.ReplyCallback
import java.util.concurrent.Executors

object k_2 {
    private val cachedThreadPool = Executors.newCachedThreadPool()

    @JvmStatic
    fun a(app: o_2) = FirebaseAuth.getInstance(AppInstances.named(app.appName)).currentUser

    fun getIdToken(app: o_2, forceRefresh: Boolean, result: ReplyCallback) {
        cachedThreadPool.execute(DispatchTask(app, result, forceRefresh, 1))
    }
}
