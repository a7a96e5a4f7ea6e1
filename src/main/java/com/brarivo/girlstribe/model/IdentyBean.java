/*
 * Keeps one set of identity and bank fields in static state, shared by all code in the process
 * rather than held per instance.
 */
package com.brarivo.girlstribe.model;

public class IdentyBean {

    public static String name;//姓名
    public static String identyNum;//身份证号码
    public static String bankCard;//银行卡号
    public static String bank;//开户银行
    public static String province;//发卡行省
    public static String city;//发卡行市
    public static String bankBrunch;//开户支行
    public static String positiveImage;//身份证正面照
    public static String negativeImage;//身份证反面照
    public static String handImage;//手持身份证照

    /**
     * Sets all ten fields back to null; values set earlier stay in place until this is called.
     */
    public static void clear() {
        name = null;
        identyNum = null;
        bankCard = null;
        bank = null;
        province = null;
        city = null;
        bankBrunch = null;
        positiveImage = null;
        negativeImage = null;
        handImage = null;
    }
}
