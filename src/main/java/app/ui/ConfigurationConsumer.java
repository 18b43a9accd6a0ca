/*
 * Listens for configuration changes (kind 0) or new intents (any other kind) on a
 * ComponentActivity. On either event it marks the host controller's state as not saved.
 */
package app.ui;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.util.Consumer;

public final class ConfigurationConsumer implements Consumer
{
    public final int kind;
    public final ComponentActivity activity;
    
    public ConfigurationConsumer( ComponentActivity componentActivity, int i)
    {
        this.kind = i;
        this.activity = componentActivity;
    }
    
    @Override
    public final void accept( Object obj)
    {
        switch (kind) 
        {
            case 0:
                // The cast only checks the argument's type; the cast value is not used. An
                // argument of another type throws ClassCastException before the state is marked.
                Configuration configuration = (Configuration) obj;
                activity.hostController.markStateNotSaved();
                return;
                
            default:
                Intent intent = (Intent) obj;
                activity.hostController.markStateNotSaved();
                return;
        }
    }
}
