/*
 * Single-method callback run once a user action has finished.
 */
package com.norvofen.thumbsup.funchtion;

/**
 * 一次用户操作完成后要执行的动作（如倒计时页点击后打开链接）
 */
public interface ActionCallback {
    public void onAction();
}
