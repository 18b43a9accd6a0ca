package app.reflect

import org.junit.Assert.assertSame
import org.junit.Test

class SuppressedMethodsTest {
    @Test
    fun cachedMethodsAddAndReadSuppressedExceptions() {
        val cause = IllegalStateException()
        val closing = IllegalArgumentException()
        SuppressedMethods.addSuppressedMethod!!.invoke(cause, closing)
        assertSame(closing, (SuppressedMethods.getSuppressedMethod!!.invoke(cause) as Array<*>).single())
    }
}
