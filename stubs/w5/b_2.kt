// Stand-in for a Firebase Messaging token RPC request (R8-renamed).
package w5

class b_2(
    @JvmField val senderId: String?,
    @JvmField val projectId: String?,
    @JvmField val appId: String,
    @JvmField val installationId: String,
    @JvmField val token: String,
)
