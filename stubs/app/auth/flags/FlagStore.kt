// Stand-in for firebase-auth's shared flag holder.
package app.auth.flags

class FlagStore {
    @JvmField
    var flag = false

    companion object {
        @JvmField
        var instance: FlagStore? = null
    }
}
