package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.RebatesHistoryData;

/*返利历史返回结果*/
public class RebatesHistoryResult extends BaseResult<RebatesHistoryData> {
}
