/*
 * Holds a BinaryMessenger; the shared fallback is built once, lazily, from CodecInitializer(0).
 */
package app.dispatch

import io.flutter.plugin.common.BinaryMessenger

class ChannelHolder(val binaryMessenger: BinaryMessenger) {

  companion object {
    @JvmField
    val fallback: Lazy<Any?> = lazy(CodecInitializer(0))
  }
}
