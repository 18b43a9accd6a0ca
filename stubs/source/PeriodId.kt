// Stand-in for Media3's MediaPeriodId: the period's uid and its ad group (-1 outside ads).
package source

data class PeriodId(@JvmField val periodUid: Any, @JvmField val adGroupIndex: Int = -1) {
    fun isAd() = adGroupIndex != -1
}
