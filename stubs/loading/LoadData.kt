// Stand-in for Media3's MediaLoadData: the data a load carried.
package loading

data class LoadData(val dataType: Int, val trackType: Int)
