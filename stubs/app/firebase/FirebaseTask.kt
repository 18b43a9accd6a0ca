// Stand-in for firebase_core's getInitializeResponseFromFirebaseApp task: answers an initialised app
// as its name and options.
package app.firebase

import app.firebasecore.FirebaseAppInstance
import com.google.android.gms.tasks.TaskCompletionSource

class FirebaseTask(
    private val plugin: FirebaseInitializer,
    private val app: Any?,
    private val source: TaskCompletionSource<Any?>,
) : Runnable {
    override fun run() {
        val instance = app as FirebaseAppInstance
        // Answers with name and options only; the plugin also adds the data-collection flag and
        // registered plugins' constants, and passes any failure to setException.
        source.setResult(FirebaseResult(instance.name, instance.options))
    }
}
