/*
 * Receives a request's result text and tag, or an error message.
 */
package com.brarotro.nineninegou.net.HttpVolley;

/**
 * 回调给activity层的
 */
public interface UICallBack {

    void onSuccessful(String result, int tag);

    void onNetError(String error);

}
