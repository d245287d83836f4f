/*
 * Holds app identifier strings; only the first is final.
 */
package sdk;

public class Constants {
    static final public String VIVO_APP_ID = "YOUR_VIVO_APP_ID"; // vivo appid
    public static String UMENG_APP_ID = "YOUR_UMENG_APP_ID"; // 友盟id
}
