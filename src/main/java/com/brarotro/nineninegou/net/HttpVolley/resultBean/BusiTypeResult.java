package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.BusiTypeArrayList;

/*经营类型返回结果*/
public class BusiTypeResult extends BaseResult<BusiTypeArrayList> {
}
