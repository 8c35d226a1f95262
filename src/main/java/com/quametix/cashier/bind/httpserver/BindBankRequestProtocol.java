/*
 * Builds the APP_SY_BINDBANKCARD request, adding only requestTime to the base sign data.
 */
package com.quametix.cashier.bind.httpserver;

import com.quametix.cashier.pay.httpserver.MpayBaseRequestProtocol;
import com.quametix.cashier.utils.StringUtils;

public class BindBankRequestProtocol extends MpayBaseRequestProtocol {

    public BindBankRequestProtocol() {
        super();
        setServiceName("APP_SY_BINDBANKCARD");
    }

    @Override
    public void checkParams() {
        super.checkParams();
    }

    @Override
    public String returnSignData() {
        String signData = super.returnSignData();
        StringBuffer signParams = new StringBuffer();
        // Adds "&" only after non-empty base data: "a=1" becomes "a=1&requestTime=T", and empty
        // base data gives just "requestTime=T".
        if (!StringUtils.isEmpty(signData)) {
            signParams.append(signData).append("&");
        }
        signParams.append("requestTime").append("=").append(getRequestTime());
        return signParams.toString();
    }
}
