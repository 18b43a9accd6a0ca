// Stand-in for Firebase Auth's FirebaseAuth, a sign-in service: one per Firebase app, with its
// signed-in user; k gets the user's ID token, here the one the app's token server last gave
// (idToken), and fails as a network error when there is none.
package com.google.firebase.auth

import app.auth.errors.AuthFailure
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import I6.h_2
import N6.e_2

class FirebaseAuth private constructor() {
    @JvmField var currentUser: e_2? = null
    @JvmField var idToken: String? = null

    /**
     * user and forceRefresh are ignored; Firebase Auth fetches a fresh token when forceRefresh is
     * true.
     */
    fun k(user: e_2, forceRefresh: Boolean): Task<GetTokenResult> {
        val token = idToken ?: return Tasks.forException(AuthFailure("ERROR_NETWORK_REQUEST_FAILED", "No token server"))
        return Tasks.forResult(GetTokenResult(token))
    }

    companion object {
        private val instances = HashMap<h_2, FirebaseAuth>()

        @JvmStatic
        @Synchronized
        fun getInstance(app: h_2) = instances.getOrPut(app) { FirebaseAuth() }
    }
}
