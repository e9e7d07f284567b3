package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.CurrentRebateArraylist;

/*本期返利返回结果*/
public class CurrentRebatesResult extends BaseResult<CurrentRebateArraylist> {
}
