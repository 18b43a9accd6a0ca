/*
 * Checks that BottomUpWalker yields a directory's children before the directory itself, then null,
 * and that a plain file given as the start is yielded once before null. Children come back in no
 * fixed order, so they are compared as a set.
 */
package app.filewalk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class BottomUpWalkerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun eachChildThenRootThenNull() {
        val files = setOf(folder.newFile("a"), folder.newFile("b"))
        val walker = BottomUpWalker(folder.root)
        assertEquals(files, setOf(walker.next(), walker.next()))
        assertEquals(folder.root, walker.next())
        assertNull(walker.next())
        val unlisted = BottomUpWalker(files.first())
        assertEquals(files.first(), unlisted.next())
        assertNull(unlisted.next())
    }
}
