// Stand-in for firebase-encoders' FieldDescriptor builder (as vendored by ML Kit): forType/annotationMap
// is withProperty (a property map keyed by annotation type), register/fieldDescriptor is build, which
// also keeps every field descriptor built. The same R8-merged name also carries the webview pigeon
// code's error factory (newError).
package unnamed

import webview.flutter.WebViewError

object EncoderRegistry {
    @JvmField
    val fields = mutableListOf<Map<Class<*>, Any>>()

    @JvmStatic
    fun forType(type: Class<*>, property: Any): Map<Class<*>, Any> = mapOf(type to property)

    @JvmStatic
    fun annotationMap(type: Class<*>, property: Any) = forType(type, property)

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun register(properties: Any): Any = (properties as Map<Class<*>, Any>).also { fields.add(it) }

    @JvmStatic
    fun fieldDescriptor(properties: Any) = register(properties)

    @JvmStatic
    fun newError(code: String, message: String, details: String) = WebViewError(code, message, details)
}
