package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.TicketHistory;

/*购券返回结果*/
public class TicketBuyResult extends BaseResult<TicketHistory> {
}
