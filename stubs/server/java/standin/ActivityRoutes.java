/*
 * Stand-in backend: nearby lists, activities, applies, comments and sign-in.
 */
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActivityRoutes {
    /** The activities, each as the app's WJActivityInfo reads it (activityID, title, lat, lng, user, ...). */
    public static final List<JSONObject> ACTIVITIES = new ArrayList<JSONObject>();

    private ActivityRoutes() {
    }

    /** A read-only view of the activities, for other areas (shake). */
    static List<JSONObject> activities() {
        return Collections.unmodifiableList(ACTIVITIES);
    }

    static void register() {
    }
}
