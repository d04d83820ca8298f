// Stand-in for the live-classroom SDK (com.edusdk), which can't be had here. It does not open a
// classroom; it records each join request (the activity and the parameters) so that it can be seen.
package com.edusdk.message;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomClient {
    public static String webServer = "classroom.example";
    private static final RoomClient instance = new RoomClient();
    public final List<Map<String, Object>> joinRequests = new ArrayList<>();
    public Activity lastActivity;

    public static RoomClient getInstance() {
        return instance;
    }

    public void joinRoom(Activity activity, Map<String, Object> params) {
        lastActivity = activity;
        joinRequests.add(params);
    }
}
