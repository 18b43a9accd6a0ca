// Stand-in for Firebase's FirebaseInstallations: the app installation's id and token (from a server,
// absent here).
package com.google.firebase.installations

class FirebaseInstallations
