/*
 * Holds one flag value, chosen once at class load from the running SDK level, for OR-ing into
 * PendingIntent flags.
 */
package telemetry;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingIntentFlags
{
    /**
     * {@link PendingIntent#FLAG_MUTABLE} on API 31 and above, otherwise 0.
     */
    public static final int MUTABLE_FLAG;

    static
    {
        // On older devices the value is 0, which leaves any flags it is OR-ed into unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            MUTABLE_FLAG = PendingIntent.FLAG_MUTABLE;
        }
        else
        {
            MUTABLE_FLAG = 0;
        }
    }
}
