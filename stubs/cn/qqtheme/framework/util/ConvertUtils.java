// Stand-in for AndroidPicker's cn.qqtheme.framework.util.ConvertUtils (not served): the number conversion the app calls.
package cn.qqtheme.framework.util;

public class ConvertUtils {
    public static int toInt(Object obj) {
        try {
            return Integer.parseInt(String.valueOf(obj));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
