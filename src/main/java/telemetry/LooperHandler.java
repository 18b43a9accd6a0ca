/*
 * Handler that processes messages on the given looper, with an optional callback that sees each
 * message before handleMessage.
 */
package telemetry;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler
{

    public LooperHandler(Looper looper)
    {
        super(looper);
    }

    public LooperHandler(Looper looper, Handler.Callback callback)
    {
        super(looper, callback);
    }

    public LooperHandler(Looper looper, int timeOut)
    {
        super(looper);
    }

}
