package com.brarivo.girlstribe.utils;

import java.math.BigDecimal;

public class TransferUtils {

    /**
     * 10000 and up as 万 with one decimal (12000 gives "1.2万"), else the plain number.
     */
    public static String getTransferStr(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        return BigDecimal.valueOf(number).divide(BigDecimal.valueOf(10000)).setScale(1, BigDecimal.ROUND_DOWN)
                .stripTrailingZeros().toPlainString() + "万";
    }

    public static String transferDynamicCount(int count) {
        return getTransferStr(count);
    }

    /**
     * A span of milliseconds (either sign) in its largest whole unit: "N天", "N小时", "N分钟" or "N秒".
     */
    public static String getTimePoor(long millis) {
        long seconds = Math.abs(millis) / 1000;
        if (seconds >= 24 * 3600) {
            return seconds / (24 * 3600) + "天";
        }
        if (seconds >= 3600) {
            return seconds / 3600 + "小时";
        }
        if (seconds >= 60) {
            return seconds / 60 + "分钟";
        }
        return seconds + "秒";
    }

    /**
     * The label of a gift tag code from GiftBean.tags.
     */
    public static String getTag(String tag) {
        switch (tag.trim()) {
            case "1":
                return "热门";
            case "2":
                return "新品";
            case "3":
                return "限量";
            case "4":
                return "特效";
            case "5":
                return "活动";
            case "6":
                return "守护";
            case "7":
                return "贵族";
            default:
                return "";
        }
    }
}
