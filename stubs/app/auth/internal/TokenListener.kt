// Stand-in for firebase-auth's IdTokenListener role.
package app.auth.internal

/**
 * No methods; FirebaseAuth.IdTokenListener declares onIdTokenChanged(FirebaseAuth).
 */
interface TokenListener
