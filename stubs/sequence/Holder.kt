// Stand-in for Media3 transformer's EditedMediaItemSequence.Builder: the sequence's track types and
// its items, collected in a Guava ImmutableList.Builder.
package sequence

import com.google.common.collect.ImmutableList

class Holder(@JvmField val trackTypes: Set<Int>) {
    @JvmField
    val builder: ImmutableList.Builder<Any?> = ImmutableList.builder()
}
