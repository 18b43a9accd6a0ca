/*
 * Returns the string under key, or null when the JSON object has no such key.
 */
package app.audio;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonStrings {

    public static String readOptionalString(String key, JSONObject json) throws JSONException {
        return json.has(key) ? json.getString(key) : null;
    }
}
