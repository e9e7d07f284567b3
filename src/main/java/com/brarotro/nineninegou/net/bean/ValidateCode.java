/*
 * Holds a single string, vilaInfo, which reads null until it is set.
 */
package com.brarotro.nineninegou.net.bean;

/**
 * 验证码实体类
 */
public class ValidateCode {
    String vilaInfo;

    public String getVilaInfo() {
        return vilaInfo;
    }

    public void setVilaInfo(String vilaInfo) {
        this.vilaInfo = vilaInfo;
    }
}
