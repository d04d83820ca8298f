// Stand-in for the live-classroom SDK (com.edusdk), which can't be had here: only the members the
// app names.
package com.edusdk.interfaces;

public interface JoinmeetingCallBack {
    void callBack(int code);
}
