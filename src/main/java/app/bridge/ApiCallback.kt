package app.bridge

import app.dispatch.ChannelHolder

/**
 * The camera plugin's finalization listener (kind 16): the instance manager tells it which
 * instances the garbage collector released, for Dart on [channelHolder]'s messenger.
 */
class ApiCallback(val channelHolder: ChannelHolder, val kind: Int)
