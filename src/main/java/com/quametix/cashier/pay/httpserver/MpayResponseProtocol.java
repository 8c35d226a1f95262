/*
 * Holds a gateway response whose decrypted JSON payload oriDataHandler parses into a map.
 * MpayHandler then reads keys such as paymentList, businessNo and url from that map.
 */
package com.quametix.cashier.pay.httpserver;

import com.quametix.cashier.utils.JsonUtil;

import java.util.Map;

/**
 * 支付网关响应协议
 */
public class MpayResponseProtocol extends MpayBaseResponseProtocol {

    private Map<String, Object> oriDataMap;

    public Map<String, Object> getOriDataMap() {
        return oriDataMap;
    }

    public void setOriDataMap(Map<String, Object> oriDataMap) {
        this.oriDataMap = oriDataMap;
    }

    @Override
    public void oriDataHandler(String oriDataJson) {
        setOriDataMap(JsonUtil.json2Map(oriDataJson));
    }
}
