/*
 * Builds the APP_SY_QUERYBINDCARDSTATUS request from a card number, bank code and card type. The
 * constructor stores the values as given, checkParams rejects any empty one after the base checks,
 * and returnSignData signs the card number and request time after the base data. Bank code and
 * card type are checked but not signed.
 */
package com.quametix.cashier.bind.httpserver;

import com.quametix.cashier.Contants.PaymentResqContants;
import com.quametix.cashier.exception.ServiceException;
import com.quametix.cashier.pay.httpserver.MpayBaseRequestProtocol;
import com.quametix.cashier.utils.StringUtils;

public class QueryBankCardRequestProtocol extends MpayBaseRequestProtocol {
    private String cardNo;
    private String bankCode;
    private String cardType;

    /**
     * No validation happens here. Empty values are only caught when checkParams runs.
     */
    public QueryBankCardRequestProtocol(String cardNo, String bankCode, String cardType) {
        super();
        setServiceName("APP_SY_QUERYBINDCARDSTATUS");
        this.cardNo = cardNo;
        this.bankCode = bankCode;
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    @Override
    public void checkParams() {
        // Base checks run first. Fields are then checked in order cardNo, bankCode, cardType, and
        // only the first empty one is reported through the thrown exception.
        super.checkParams();
        if (StringUtils.isEmpty(cardNo)) {
            throw new ServiceException(PaymentResqContants.PARAMS_NULL, "查询银行卡号不能为空");
        }
        if (StringUtils.isEmpty(bankCode)) {
            throw new ServiceException(PaymentResqContants.PARAMS_NULL, "银行code不能为空");
        }
        if (StringUtils.isEmpty(cardType)) {
            throw new ServiceException(PaymentResqContants.PARAMS_NULL, "卡类型不能为空");
        }
    }

    @Override
    public String returnSignData() {
        String signData = super.returnSignData();
        StringBuffer signParams = new StringBuffer();
        if (!StringUtils.isEmpty(signData)) {
            signParams.append(signData).append("&");
        }
        // With base data "x=1", cardNo "6222" and time T, the result is
        // "x=1&cardNo=6222&requestTime=T".
        signParams.append("cardNo").append("=").append(cardNo).append("&")
                .append("requestTime").append("=").append(getRequestTime());
        return signParams.toString();
    }
}
