package com.alsatec.tools.home.msg;

/**
 * Stand-in for the home-card framework's message (com.alsatec tools, not served): the message type
 * and the data its card shows.
 */
public class HomeMsgHolder<T> {
    private int msgType;
    private T data;

    public HomeMsgHolder(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
