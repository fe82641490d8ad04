package com.landavo.vpn.bean;

import com.landavo.vpn.base.BaseBean;

import java.util.List;

/**
 * getchargetype answer: the usual envelope with the plans as data, plus the pay types.
 */
public class PayBaseBean extends BaseBean<List<PayVipBean>> {
    private List<PayTypeBean> payTypes;

    public List<PayTypeBean> getPayTypes() {
        return payTypes;
    }
}
