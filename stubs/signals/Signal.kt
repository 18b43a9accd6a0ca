// Stand-in for the Media3 signal that an Emitter takes.
package signals

class Signal
