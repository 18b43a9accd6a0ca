// Stand-in for a Media3 HLS playlist loader: the source it loads for, through a holder.
package streaming

import refs.ValueHolder

class PlaylistLoader(@JvmField val sourceRef: ValueHolder)
