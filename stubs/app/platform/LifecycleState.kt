// Stand-in for the Flutter embedding's LifecycleChannel.AppLifecycleState: the app's states as
// Dart's AppLifecycleState names them, in the embedding's order.
package app.platform

enum class LifecycleState { DETACHED, RESUMED, INACTIVE, HIDDEN, PAUSED }
