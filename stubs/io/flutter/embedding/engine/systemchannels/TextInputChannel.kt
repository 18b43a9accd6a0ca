// Stand-in for the Flutter embedding's io.flutter.embedding.engine.systemchannels.TextInputChannel:
// its editing state and client configuration.
package io.flutter.embedding.engine.systemchannels

class TextInputChannel {
    class TextEditState(
        @JvmField val text: String,
        @JvmField val selectionStart: Int,
        @JvmField val selectionEnd: Int,
        @JvmField val composingStart: Int,
        @JvmField val composingEnd: Int,
    )

    /**
     * Flutter's Configuration also holds input type, action and more.
     */
    class Configuration(@JvmField val autofill: Autofill?) {
        class Autofill(@JvmField val editState: TextEditState?)
    }
}
