package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.RegistData;

/*注册返回结果*/
public class RegistResult extends BaseResult<RegistData> {
}
