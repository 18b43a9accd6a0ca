// Stand-in for kotlinx.coroutines' SendChannel under an obfuscated name: d is trySend.
package u9

import kotlinx.coroutines.channels.Channel

open class v_2(val channel: Channel<Any?>) {
    fun d(element: Any?) = channel.trySend(element)
}
