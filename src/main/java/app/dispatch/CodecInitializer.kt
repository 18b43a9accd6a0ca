/*
 * Supplies a new StandardMessageCodec on every call, whatever its kind is.
 */
package app.dispatch

import io.flutter.plugin.common.StandardMessageCodec

/** Makes a codec on first use; kind 0 makes the standard message codec. */
class CodecInitializer(val kind: Int) : () -> Any? {
  override fun invoke(): Any? = StandardMessageCodec()
}
