// Stand-in for firebase-common's FirebaseCommonRegistrar: a is safeValue, a user-agent value with its
// spaces and slashes made underscores.
package com.google.firebase

class FirebaseCommonRegistrar {
    companion object {
        @JvmStatic
        fun a(value: String): String = value.replace(' ', '_').replace('/', '_')
    }
}
