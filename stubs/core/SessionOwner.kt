// Stand-in for an unidentified library's session owner.
package core

class SessionOwner
