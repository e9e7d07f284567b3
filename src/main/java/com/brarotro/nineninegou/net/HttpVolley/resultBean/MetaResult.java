package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.LogonUser;

/*只关心状态的返回结果，修改用户信息时带回用户信息*/
public class MetaResult extends BaseResult<LogonUser> {
}
