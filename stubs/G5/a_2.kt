// Stand-in for Play services' NamedThreadFactory (R8-renamed): threads with the given name.
package G5

import java.util.concurrent.ThreadFactory

class a_2(private val name: String) : ThreadFactory {
    override fun newThread(runnable: Runnable) = Thread(runnable, name)
}
