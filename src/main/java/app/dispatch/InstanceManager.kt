/*
 * Keeps two-way maps between objects and the identifiers Dart knows them by. Adding an instance
 * fills all four maps together. Removing drops only the strong reference, after which getInstance
 * still finds the object while something else keeps it alive.
 */
package app.dispatch

import app.bridge.ApiCallback
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * The pigeon instance manager of the camera plugin: instances that Dart knows by an identifier,
 * held strongly until Dart asks for their removal. [finalizationListener] is told about weak
 * instances that the garbage collector took, until [finalizationStopped] is set.
 */
class InstanceManager(val finalizationListener: ApiCallback) {
  /**
   * The keys are weak, so an entry disappears once its object is collected.
   */
  val identifiers = WeakHashMap<Any, Long>()
  /**
   * weakInstances and references mirror each other, one keyed by identifier and the other by
   * reference.
   */
  val weakInstances = HashMap<Long, WeakReference<Any>>()
  val strongInstances = HashMap<Long, Any>()
  val references = HashMap<WeakReference<Any>, Long>()
  var finalizationStopped = false
  /**
   * Host identifiers count up from here: the first host instance gets 65536, the next 65537.
   */
  private var nextIdentifier = 65536L

  /** Warns when the manager is used after the finalization listener was stopped. */
  fun beforeRemove() {
    if (finalizationStopped) {
      android.util.Log.w("PigeonInstanceManager", "The manager was used after calls to the PigeonFinalizationListener has been stopped.")
    }
  }

  /** Drops the strong reference to [identifier]'s instance and returns it. */
  fun remove(listener: RemovalListener, identifier: Long): Any? {
    beforeRemove()
    // The weak entry and the identifier stay, so getInstance still finds the object until it is
    // collected.
    return strongInstances.remove(identifier)
  }

  /**
   * Looks in the weak-key map, so a collected instance no longer counts.
   */
  fun containsInstance(instance: Any?): Boolean = identifiers.containsKey(instance)

  /** Keeps [instance], which Dart made, under Dart's [identifier]. */
  fun addDartCreatedInstance(instance: Any, identifier: Long) {
    val reference = WeakReference(instance)
    identifiers[instance] = identifier
    weakInstances[identifier] = reference
    references[reference] = identifier
    // The strong entry keeps the instance alive until remove is called.
    strongInstances[identifier] = instance
  }

  /** Keeps [instance], which the host made, under a new identifier (above Dart's), and returns it. */
  fun addHostCreatedInstance(instance: Any): Long = nextIdentifier++.also { addDartCreatedInstance(instance, it) }

  /** The instance kept under [identifier], while it lives. */
  fun getInstance(identifier: Long): Any? {
    beforeRemove()
    return weakInstances[identifier]?.get()
  }
}
