package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.ApplyBuyTicketOrderList;

/*申请购券记录返回结果*/
public class ApplyBuyTicketOrderResult extends BaseResult<ApplyBuyTicketOrderList> {
}
