/*
 * Two varargs callbacks, so each request can pass results of its own types.
 */
package com.norvofen.thumbsup.funchtion;

/**
 * 网络请求结果回调，result 为请求得到的数据（可为空）
 */
public interface ResultListener {
    public void onSuccess(Object... result);

    public void onFailure(Object... result);
}
