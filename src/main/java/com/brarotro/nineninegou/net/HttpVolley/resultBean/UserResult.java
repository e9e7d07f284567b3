package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.LogonUser;

/*用户信息返回结果*/
public class UserResult extends BaseResult<LogonUser> {
}
