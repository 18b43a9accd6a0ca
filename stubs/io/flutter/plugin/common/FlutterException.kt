// Stand-in for the Flutter embedding's io.flutter.plugin.common.FlutterException.
package io.flutter.plugin.common

class FlutterException(@JvmField val code: String, message: String?, @JvmField val details: Any?) :
    RuntimeException(message)
