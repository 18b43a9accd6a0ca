// Stand-in for an unidentified library's request adapter: a request as the replacer takes it (its key).
package adapters

import capture.SourceRequest

object RequestAdapter {
    @JvmStatic
    fun adapt(request: SourceRequest): Any = request.key
}
