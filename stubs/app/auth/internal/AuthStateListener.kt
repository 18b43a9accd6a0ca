// Stand-in for firebase-auth's FirebaseAuth.AuthStateListener role.
package app.auth.internal

/**
 * No methods; FirebaseAuth.AuthStateListener declares onAuthStateChanged(FirebaseAuth).
 */
interface AuthStateListener
