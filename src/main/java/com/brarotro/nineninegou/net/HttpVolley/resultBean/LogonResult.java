package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.LogonData;

/*登录返回结果*/
public class LogonResult extends BaseResult<LogonData> {
}
