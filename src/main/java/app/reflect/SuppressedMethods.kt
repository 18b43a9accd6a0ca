package app.reflect

/**
 * Cached java.lang.reflect.Method objects for Throwable.addSuppressed /
 * Throwable.getSuppressed. addSuppressed is matched by name and a single
 * Throwable parameter.
 */
internal object SuppressedMethods {
    val addSuppressedMethod: java.lang.reflect.Method? = Throwable::class.java.methods.firstOrNull {
        it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java
    }
    /**
     * Matched by name only, unlike addSuppressed; either field is null when Throwable has no
     * matching public method.
     */
    val getSuppressedMethod: java.lang.reflect.Method? = Throwable::class.java.methods.firstOrNull {
        it.name == "getSuppressed"
    }
}
