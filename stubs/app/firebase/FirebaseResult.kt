// Stand-in for firebase_core's pigeon CoreInitializeResponse: an initialised app's name and options.
package app.firebase

import app.firebasecore.FirebaseConfig

class FirebaseResult(val name: String, val options: FirebaseConfig)
