// Stand-in for the live-classroom SDK (com.edusdk), which can't be had here: only the members the
// app names.
package com.edusdk.interfaces;

public interface MeetingNotify {
    void onKickOut(int reason);

    boolean onClassDismiss();

    void onWarning(int code);

    void onClassBegin();
}
