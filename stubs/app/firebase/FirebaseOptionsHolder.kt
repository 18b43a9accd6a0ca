// Stand-in for firebase_core's pigeon CoreFirebaseOptions: the options Dart gives for a new app.
package app.firebase

class FirebaseOptionsHolder(
    val apiKey: String?,
    val applicationId: String?,
    val gcmSenderId: String?,
    val googleApiKey: String?,
    val firebaseUrl: String?,
    val projectId: String?,
    val storageBucket: String?,
    val webApiKey: String?,
    val pluginInstalled: Any?,
)
