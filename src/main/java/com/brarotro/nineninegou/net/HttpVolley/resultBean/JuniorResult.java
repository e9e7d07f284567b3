package com.brarotro.nineninegou.net.HttpVolley.resultBean;

import com.brarotro.nineninegou.net.bean.JuniorArrayList;

/*下级成员返回结果*/
public class JuniorResult extends BaseResult<JuniorArrayList> {
}
