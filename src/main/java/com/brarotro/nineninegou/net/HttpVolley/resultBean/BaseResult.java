/*
 * Pairs a response's status Meta with its payload of type T; each subclass fixes T.
 */
package com.brarotro.nineninegou.net.HttpVolley.resultBean;

/**
 * 返回结果：状态信息meta和数据data
 */
public class BaseResult<T> {
    Meta meta;
    T data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }
}
