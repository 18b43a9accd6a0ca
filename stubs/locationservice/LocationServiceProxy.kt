// Stand-in for play-services-location's proxy of the Google location manager service.
package locationservice

import android.os.IBinder

class LocationServiceProxy(remote: IBinder) :
    BaseServiceProxy(remote, "com.google.android.gms.location.internal.IGoogleLocationManagerService")
