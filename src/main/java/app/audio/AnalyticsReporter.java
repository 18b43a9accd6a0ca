package app.audio;

import app.common.util.MiscHelpers;
import app.lang.GraphMeRequest;
import auth.ProfileInfo;
import sdk.Analytics;
import java.util.Date;

public abstract class AnalyticsReporter {

    /**
     * Does nothing without a current profile. An inactive session sends null to the telemetry sink
     * and stops; otherwise the profile is requested with the token.
     */
    public static void reportProfileState() {
        // reading the static field makes sure ProfileInfo is initialized first
        Date date = ProfileInfo.DEFAULT_DATE;
        ProfileInfo user = SessionState.current();
        if (user == null) {
            return;
        }
        if (!SessionState.isActive()) {
            Analytics.manager.getInstance().setProfile(null, true);
            return;
        }

        String token = user.getToken();
        GraphMeRequest.resolve(new MiscHelpers(20), token);
    }
}
