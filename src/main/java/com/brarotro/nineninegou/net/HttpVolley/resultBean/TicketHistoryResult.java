package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.OrderArrayList;

/*购券记录返回结果*/
public class TicketHistoryResult extends BaseResult<OrderArrayList> {
}
