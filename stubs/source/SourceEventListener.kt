// Stand-in for Media3's MediaSourceEventListener, with its load event.
package source

import loading.LoadData

interface SourceEventListener {
    fun onLoadEvent(windowIndex: Int, loadInfo: LoadInfo, loadData: LoadData)
}
