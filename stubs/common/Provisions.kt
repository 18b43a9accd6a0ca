// Stand-in for Dagger's Preconditions.checkNotNullFromProvides.
package common

object Provisions {
    @JvmStatic
    fun <T> checkProvided(value: T?): T = value ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
}
