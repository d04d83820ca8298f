/*
 * Holds the message type integer of a push payload.
 */
package com.norrelor.classbar.bean;

public class JPushBean {
    private int MsgType;

    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int msgType) {
        MsgType = msgType;
    }
}
