package com.brarivo.girlstribe.model;

/**
 * The bank or Alipay account bound for withdrawals; cardNo is null while none is bound.
 */
public class UserBank {

    private String trueName;
    private String cardNo;

    public String getTrueName() {
        return trueName;
    }

    public String getCardNo() {
        return cardNo;
    }
}
