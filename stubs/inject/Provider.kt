// Stand-in for javax.inject's Provider, without the type parameter (ComponentHolder implements it raw).
package inject

fun interface Provider {
    fun get(): Any?
}
