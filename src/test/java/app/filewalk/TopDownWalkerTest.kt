/*
 * Checks that TopDownWalker yields the directory first, then its children, then null, and that a
 * plain file given as the start is yielded once before null. Children come back in no fixed order,
 * so they are compared as a set.
 */
package app.filewalk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class TopDownWalkerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun rootThenEachChildThenNull() {
        val files = setOf(folder.newFile("a"), folder.newFile("b"))
        val walker = TopDownWalker(folder.root)
        assertEquals(folder.root, walker.next())
        assertEquals(files, setOf(walker.next(), walker.next()))
        assertNull(walker.next())
        val plain = TopDownWalker(files.first())
        assertEquals(files.first(), plain.next())
        assertNull(plain.next())
    }
}
