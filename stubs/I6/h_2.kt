// Stand-in for Firebase's FirebaseApp (R8-renamed): a checks it is not deleted; c is its options (a
// the application id, b the project id, gcmSenderId the sender id).
package I6

class h_2(@JvmField val c: Options) {
    @JvmField
    var deleted = false

    fun a() = check(!deleted) { "FirebaseApp was deleted" }

    class Options(@JvmField val a: String, @JvmField val b: String?, @JvmField val gcmSenderId: String?)
}
