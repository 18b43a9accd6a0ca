/*
 * Holds a Flutter method-channel Result and a boolean so that the reply can be sent later as a
 * Runnable. When run, it passes the value to success().
 */
package app.media2;

import io.flutter.plugin.common.MethodChannel.Result;

public final class BooleanResultDispatcher implements Runnable
{
    public final Result result;
    public final boolean value;

    public final int kind;

    public BooleanResultDispatcher( final Result result, boolean value, int kind )
    {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public void run()
    {
        // Kind 0 and every other kind make the same success call, so kind does not change what is
        // sent.
        switch (kind)
        {
            case 0:
                result.success(value);

                return;

            default:
                result.success(value);
                return;
        }
    }
}
