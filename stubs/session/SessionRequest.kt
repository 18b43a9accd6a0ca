// Stand-in for an unidentified library's session request: its owner.
package session

class SessionRequest(val owner: Any?)
