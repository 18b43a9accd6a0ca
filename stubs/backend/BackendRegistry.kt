// Stand-in for Google datatransport's MetadataBackendRegistry: the transport backends by name.
package backend

class BackendRegistry {
    val backends = HashMap<String, Any>()

    fun lookup(name: String): Any? = backends[name]
}
