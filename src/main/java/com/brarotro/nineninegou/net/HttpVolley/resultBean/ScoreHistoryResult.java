package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.MyScoreArraylsit;

/*积分记录返回结果*/
public class ScoreHistoryResult extends BaseResult<MyScoreArraylsit> {
}
