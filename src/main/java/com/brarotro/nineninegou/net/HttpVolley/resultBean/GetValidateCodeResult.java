package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.ValidateCode;

/*获取验证码返回结果*/
public class GetValidateCodeResult extends BaseResult<ValidateCode> {
}
