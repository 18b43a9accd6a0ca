// Stand-in for the callback interface that registry.Registry keeps (a binder interface).
package registry

import android.os.IInterface

interface Listener : IInterface
