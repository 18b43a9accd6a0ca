// Stand-in for Media3 transformer's internal export session: the relay that holds its state and
// the names of the encoders it used.
package app.picker

class SessionHandler(val relay: Relay, val identity: Identity) {
    class Relay(val state: Any?)

    class Identity(val name: Any?, val label: Any?)
}
