package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.ConsumerRebateData;

/*消费者返利返回结果*/
public class ConsumerRebateResult extends BaseResult<ConsumerRebateData> {
}
