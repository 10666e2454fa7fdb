package com.jp.wisdomdemo.controller;

/**
 * 网络状态事件: whether a network is connected.
 */
public class NetEvent {
    private boolean isNet;

    public NetEvent(boolean isNet) {
        this.isNet = isNet;
    }

    public boolean isNet() {
        return isNet;
    }
}
