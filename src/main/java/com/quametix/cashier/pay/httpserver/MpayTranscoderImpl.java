/*
 * Signs requests and checks responses with MD5, using as the key the MD5 of each message's own
 * timestamp.
 */
package com.quametix.cashier.pay.httpserver;

import com.quametix.cashier.SFPayLog;
import com.quametix.cashier.utils.Des3Util;
import com.quametix.cashier.utils.JsonUtil;
import com.quametix.cashier.utils.MD5Util;
import com.quametix.cashier.utils.StringUtils;

import java.util.Map;

public class MpayTranscoderImpl implements MpayTranscoder{

    private static final String TAG = MpayTranscoderImpl.class.getSimpleName();

    @Override
    public Map<String, String> signData(MpayBaseRequestProtocol baseReq) throws Exception {
        String signStr = baseReq.returnSignData();

        String md5Key = MD5Util.md5Hex(baseReq.getRequestTime());
        SFPayLog.d(TAG, "sign md5Key: " + md5Key);

        String sign = MD5Util.md5Hex(signStr, md5Key);
        SFPayLog.d(TAG, "sign result: " + sign);

        baseReq.setSign(sign);

        return JsonUtil.convertBeanToMap(baseReq);
    }

    @Override
    public boolean unSignData(MpayBaseResponseProtocol baseResp) throws Exception {
        boolean flag = true;
        // A response with neither a sign nor data is accepted as is, and oriDataHandler is not
        // called.
        if (StringUtils.isEmpty(baseResp.getSign()) && StringUtils.isEmpty(baseResp.getData())) {
            return flag;
        }
		String md5Key = MD5Util.md5Hex(baseResp.getResponseTime());
        SFPayLog.d(TAG, "unsign md5Key: " + md5Key);

        String newSign = MD5Util.md5Hex(baseResp.getData(), md5Key);
        SFPayLog.d(TAG, "unsign newSign: " + newSign);

        // Decryption happens only when the recomputed MD5 over the data equals the received sign.
        // It uses the same responseTime-derived key, and a mismatch returns false without touching
        // the payload.
        if (!StringUtils.isEmpty(newSign) && !StringUtils.isEmpty(baseResp.getSign())
                && baseResp.getSign().equals(newSign)) {
			String oriData = Des3Util.decrypt(baseResp.getData(), md5Key);
			baseResp.oriDataHandler(oriData);
		} else {
			flag = false;
		}
		return flag;
	}

}
