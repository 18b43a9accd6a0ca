/*
 * Confirms that readOptionalString returns a string that is present and gives null, rather than
 * throwing, for a key that is absent.
 */
package app.audio

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JsonStringsTest {
    @Test
    fun missingKeyGivesNull() {
        val json = JSONObject("{\"name\":\"clip\"}")
        assertEquals("clip", JsonStrings.readOptionalString("name", json))
        assertNull(JsonStrings.readOptionalString("title", json))
    }
}
