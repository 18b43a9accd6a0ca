// Stand-in for a Consumer interface (R8-renamed): accept. The name also stands for an interface that
// InitTask implements without accept, so accept takes nothing by default.
package k6

interface e_2 {
    fun accept(input: Any?) {}
}
