/*
 * Receives the success or failure result passed back by ThumbsupSdk.initSdk and ThumbsupSdk.Open.
 */
package com.norvofen.thumbsup;

public interface ThumbsupCallback {
    public void onSuccess();

    public void onFailure();
}
