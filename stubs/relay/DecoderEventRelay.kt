// Stand-in for Media3's AudioRendererEventListener.EventDispatcher: the listener it relays to.
package relay

import engine.CoreListener

class DecoderEventRelay(@JvmField val listener: CoreListener)
