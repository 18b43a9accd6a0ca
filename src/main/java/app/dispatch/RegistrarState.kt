/*
 * Holds one mutable flag, which starts false and is read by whoever holds this state.
 */
package app.dispatch

/** The registrar's flag: once [detached], no more calls go to Dart. */
class RegistrarState {
  var detached: Boolean = false
}
