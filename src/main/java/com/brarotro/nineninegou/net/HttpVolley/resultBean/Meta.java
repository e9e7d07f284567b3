/*
 * Status code and message of a service response, exposed through getters only.
 */
package com.brarotro.nineninegou.net.HttpVolley.resultBean;

/**
 * 返回结果的状态信息
 */
public class Meta {
    int status;
    String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
