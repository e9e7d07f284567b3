package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.ArroundBusiArraylist;

/*周边商家返回结果*/
public class ArroundBusiResult extends BaseResult<ArroundBusiArraylist> {
}
