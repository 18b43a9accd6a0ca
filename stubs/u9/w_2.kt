// Stand-in for kotlinx.coroutines' ProducerScope under an obfuscated name: the sending side of a
// callbackFlow.
package u9

import kotlinx.coroutines.channels.Channel

class w_2(channel: Channel<Any?>) : v_2(channel)
