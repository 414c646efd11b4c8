package com.torteren.secondmoveliveproject.bean;

/**
 * The outcome of a WeChat app payment, posted on EventBus: result true = paid.
 */
public class WxPayEvent {
    private final boolean result;

    public WxPayEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
