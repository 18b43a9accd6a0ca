// Stand-in for the Flutter embedding's io.flutter.embedding.android.KeyCharacterCombiner: applies a
// pending dead key (combining accent) to the next character.
package io.flutter.embedding.android

import android.view.KeyCharacterMap

class KeyCharacterCombiner {
    private var combiningCharacter = 0

    fun applyCombiningCharacterToBaseCharacter(newCharacterCodePoint: Int): Char {
        var complexCharacter = newCharacterCodePoint.toChar()
        if (newCharacterCodePoint and KeyCharacterMap.COMBINING_ACCENT != 0) {
            val plainCodePoint = newCharacterCodePoint and KeyCharacterMap.COMBINING_ACCENT_MASK
            combiningCharacter = if (combiningCharacter != 0) {
                KeyCharacterMap.getDeadChar(combiningCharacter, plainCodePoint)
            } else {
                plainCodePoint
            }
        } else if (combiningCharacter != 0) {
            val combinedChar = KeyCharacterMap.getDeadChar(combiningCharacter, newCharacterCodePoint)
            if (combinedChar > 0) complexCharacter = combinedChar.toChar()
            combiningCharacter = 0
        }
        return complexCharacter
    }
}
