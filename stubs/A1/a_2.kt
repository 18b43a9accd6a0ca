// Stand-in for the Facebook SDK's instrument feature callbacks (R8-renamed): when on, kind 17 enables the
// crash report handler, 18 the error report handler and 19 the ANR handler; handlers keeps the kinds on.
package A1

class a_2(private val kind: Int) : D4.q_2 {
    override fun g(enabled: Boolean) {
        if (enabled) handlers.add(kind)
    }

    companion object {
        @JvmField val handlers: MutableSet<Int> = java.util.Collections.synchronizedSet(HashSet())
    }
}
