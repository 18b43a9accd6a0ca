// Stand-in for Media3 Transformer's EditedMediaItemSequence (R8-renamed): the edited items, in order.
package D2

class E_2(@JvmField val editedMediaItems: List<*>)
