// Stand-in for a library view model with no state (androidx's own, made by a plain factory).
package viewmodel

import androidx.lifecycle.V_2

class DefaultViewModel : V_2()
