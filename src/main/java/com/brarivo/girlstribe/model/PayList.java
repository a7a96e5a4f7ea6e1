/*
 * Read-only recharge product; price is an int in cents, so 600 stands for 6.00 of the currency.
 */
package com.brarivo.girlstribe.model;

import java.io.Serializable;

/**
 * A recharge product; price in cents.
 */
public class PayList implements Serializable {

    private String code;
    private int price;
    private String remark;

    public String getCode() {
        return code;
    }

    public int getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }
}
