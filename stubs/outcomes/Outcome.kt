// Stand-in for the Media3 outcome that a Sink takes.
package outcomes

class Outcome
