/*
 * Lets Dart and the host refer to shared objects by identifier. Writing replaces a known instance
 * with the marker 128 followed by its identifier. Reading reverses this, looking in the strong map
 * first and then the weak one.
 */
package app.dispatch

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * The camera plugin's pigeon codec: instances known to [registrar]'s instance manager travel as
 * their identifier (type 128), everything else as the standard codec writes it.
 */
class ApiCodec(val registrar: RecordingSession) : StandardMessageCodec() {
  private val instances get() = registrar.callbacks as InstanceManager

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    // A metering point that a factory made is new to Dart: it is kept as the host's instance first.
    if (value is I.t0_2 && !instances.containsInstance(value)) instances.addHostCreatedInstance(value)
    val identifier = value?.let { instances.identifiers[it] }
    if (identifier == null) return super.writeValue(stream, value)
    stream.write(128)
    // The identifier goes back through writeValue and is written by the standard codec.
    writeValue(stream, identifier)
  }

  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    if (type != 128.toByte()) return super.readValueOfType(type, buffer)
    val identifier = (readValue(buffer) as Number).toLong()
    // Gives null when the identifier is unknown or its weak instance was already collected.
    return instances.strongInstances[identifier] ?: instances.weakInstances[identifier]?.get()
  }
}
