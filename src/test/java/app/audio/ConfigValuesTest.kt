package app.audio

import data.TupleSource
import org.junit.Test

class ConfigValuesTest {
    @Test(expected = ClassCastException::class)
    fun aSlotOfAnotherTypeIsRejected() {
        ConfigValues(TupleSource(3000, null, true, false, null))
    }
}
