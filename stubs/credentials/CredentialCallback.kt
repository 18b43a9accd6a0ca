// Stand-in for an unidentified one-argument callback that a credential request succeeds into.
package credentials

fun interface CredentialCallback {
    fun invoke(value: Any?)
}
