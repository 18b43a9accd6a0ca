// Stand-in for an unidentified player library's selection task: what holds its client.
package app.player

class SelectionTask(val holder: Holder) {
    class Holder(val client: Any?)
}
