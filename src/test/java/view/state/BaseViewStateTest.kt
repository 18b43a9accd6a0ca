/*
 * Writes BaseViewState subclasses to a Parcel and reads them back. The super state survives,
 * EMPTY_STATE comes back as the same instance, and a null super state is refused.
 */
package view.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseViewStateTest {
    class State : BaseViewState {
        constructor(superState: Parcelable?) : super(superState)
        /**
         * The class loader is passed so the super state's class can be found while reading.
         */
        constructor(source: Parcel) : super(source, State::class.java.classLoader)
    }

    /**
     * Rewinds after writing so the reader starts at the beginning.
     */
    private fun written(state: BaseViewState) = Parcel.obtain().apply { state.writeToParcel(this, 0); setDataPosition(0) }

    @Test
    fun superStateSurvivesAParcelAndEmptyStateComesBackAsItself() {
        val inner = Bundle().apply { putString("scroll", "12") }
        assertEquals("12", (State(written(State(inner))).superState as Bundle).getString("scroll"))
        assertSame(BaseViewState.EMPTY_STATE, State(written(State(BaseViewState.EMPTY_STATE))).superState)
        assertSame(BaseViewState.EMPTY_STATE, BaseViewState.CREATOR.createFromParcel(written(BaseViewState.EMPTY_STATE)))
        assertThrows(IllegalArgumentException::class.java) { State(null) }
    }
}
