// Stand-in for kotlin.Result as webview_flutter_android's callbacks receive it: the value Dart
// answered, or the error that failed the call.
package webview.flutter

class Outcome(val result: Result<Any?>) {
    val isError: Boolean get() = result.isFailure
    val error: Any? get() = result.exceptionOrNull()
    val value: Any? get() = result.getOrNull()
}
