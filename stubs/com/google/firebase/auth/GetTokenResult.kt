// Stand-in for Firebase Auth's GetTokenResult: the ID token.
package com.google.firebase.auth

class GetTokenResult(val token: String)
