/*
 * Defines how gateway requests are signed into a field map and how responses are verified and then
 * decrypted.
 */
package com.quametix.cashier.pay.httpserver;

import java.util.Map;

/**
 * 支付网关协议交易编码处理接口
 */
public interface MpayTranscoder {

    public Map<String, String> signData(MpayBaseRequestProtocol baseReq) throws Exception;
    
    public boolean unSignData(MpayBaseResponseProtocol baseResp) throws Exception;
}
