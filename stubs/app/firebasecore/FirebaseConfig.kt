// Stand-in for firebase-common's FirebaseOptions: an app's identifiers and keys.
package app.firebasecore

/**
 * Accepts a null or blank applicationId, unlike FirebaseOptions, which fails its check and throws
 * IllegalStateException.
 */
class FirebaseConfig(
    val applicationId: String?,
    val apiKey: String?,
    val gcmSenderId: String?,
    val storageBucket: String?,
    val googleApiKey: String?,
    val projectId: String?,
    val webApiKey: String?,
    val firebaseUrl: String?,
)
