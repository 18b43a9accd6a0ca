// Stand-in for Media3's MediaSourceEventListener (R8-renamed): G is told of media load data for a
// window and period.
package J1

import loading.LoadData

interface P {
    fun G(windowIndex: Int, mediaPeriodId: Any?, mediaLoadData: LoadData)
}
