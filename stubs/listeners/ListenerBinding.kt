// Stand-in for Play services' ListenerHolder.ListenerKey: the key a registered listener is found by.
package listeners

class ListenerBinding
