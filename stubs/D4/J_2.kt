// Stand-in for the Facebook SDK's PlatformServiceClient.CompletedListener (R8-renamed).
package D4

import android.os.Bundle

interface J_2 {
    fun c(bundle: Bundle?)
}
