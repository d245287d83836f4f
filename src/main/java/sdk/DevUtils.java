/*
 * Gathers device, network and app details for other code, mostly through the static activity that
 * setActivity must set first. The device id is an MD5 hash of the Android ID, the serial and a
 * fixed package name. Finding the MAC address means trying several sources in turn, chosen by API
 * level: WifiInfo, the sysfs address files read through a shell process, the interface owning the
 * local IPv4 address, then the first interface with a hardware address, then busybox ifconfig
 * output. getSystemInfoSync puts build, locale, VPN, proxy, battery and Wi-Fi signal values into
 * one fastjson object.
 */
package sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Every method is static and shares mActivity, so a null activity makes most of them throw
 * NullPointerException unless they catch it.
 */
public class DevUtils {
    public static Activity mActivity;
    /**
     * getOaid returns an empty string until this public field is assigned.
     */
    public static String oaid;

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static String getDevId() {
        return getHardDevID();
    }

    /**
     * Gives 32 lowercase hex characters when MD5 is available. If it is not, the raw concatenation
     * of Android ID, serial and package name is returned instead.
     */
    public static String getHardDevID() {
        String androidID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serialID = Build.SERIAL;
        String packageName = "com.adh.hcrcq.vivo";
        String md5;
        try {
            md5 = toMD5(androidID + serialID + packageName);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5 = androidID + serialID + packageName;
        }

        return md5;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getVersionName() {
        String versionName = "";

        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static int getVersionCode() {
        // 1 is returned if the package lookup fails.
        int versionCode = 1;

        try {
            PackageManager pm = mActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Any failure, such as a missing phone-state permission, is caught, and both null and empty
     * IDs end as an empty string.
     */
    public static String getIMEI() {
        String imei = "";

        try {
            TelephonyManager tm = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26; older versions use getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            } else {
                imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getOaid() {
        return oaid == null ? "" : oaid;
    }

    public static String getMAC() {
        String macAddress = "";
        // The three branches cover every API level: below 23 reads WifiInfo, 23 and 24 exclusive
        // reads the sysfs files, and 24 and up tries three sources in turn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getLocalMacAddressFromWifiInfo(mActivity);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = getMacAddress(mActivity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Returns the first non-empty result among the local IPv4 interface, the first
            // interface with a hardware address and busybox, calling each earlier source twice
            // when it succeeds.
            if (!TextUtils.isEmpty(getMacAddress())) {
                macAddress = getMacAddress();
            } else if (!TextUtils.isEmpty(getMachineHardwareAddress())) {
                macAddress = getMachineHardwareAddress();
            } else {
                macAddress = getLocalMacAddressFromBusybox();
            }
        } else {
            macAddress = "02:00:00:00:00:00";
        }

        return macAddress;
    }

    /**
     * getConnectionInfo is called without a null check or permission check, so a missing service
     * or permission surfaces as an exception.
     */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo winfo = wifi.getConnectionInfo();
        return winfo.getMacAddress();
    }

    public static String getMacAddress(Context context) {
        String macAddress = "";
        // Below API 23 the WifiInfo address is tried first; if it is empty, the method falls
        // through to the file reads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String macAddress0 = getMacAddress0(context);
            if (!TextUtils.isEmpty(macAddress0)) {
                return macAddress0;
            }
        }

        Process process = null;
        try {
            // Reads the wlan0 address through a cat process so the text arrives as the process
            // output.
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // 只读取第一行
            for (String str = ""; str != null; ) {
                // A null line means end of output and stops the loop; the first non-null line is
                // trimmed and kept, and the loop then breaks.
                str = input.readLine();
                if (str != null) {
                    macAddress = str.trim();
                    break;
                }
            }
        } catch (Exception e) {
            android.util.Log.e("----->NetInfoManager", "getMacAddress:" + e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        // Falls back to eth0 only when wlan0 gave nothing. toUpperCase then substring(0, 17) keeps
        // one colon-separated address such as AA:BB:CC:DD:EE:FF, dropping the trailing newline.
        // Content shorter than 17 characters throws, is caught, and the result stays empty.
        if (macAddress == null || "".equals(macAddress)) {
            try {
                macAddress = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
                android.util.Log.e("----->NetInfoManager", "getMacAddress:" + e.toString());
            }
        }

        return macAddress;
    }

    /**
     * Returns an empty string when ACCESS_WIFI_STATE is not granted or the WifiInfo call throws.
     */
    private static String getMacAddress0(Context context) {
        if (isAccessWifiStateAuthorized(context)) {
            WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;

            try {
                wifiInfo = wifiMgr.getConnectionInfo();
                return wifiInfo.getMacAddress();
            } catch (Exception e) {
                android.util.Log.e("----->NetInfoManager", "getMacAddress0:" + e.toString());
            }
        }

        return "";
    }

    private static boolean isAccessWifiStateAuthorized(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
            android.util.Log.e("----->NetInfoManager", "isAccessWifiStateAuthorized:access wifi state is enabled");
            return true;
        } else {
            return false;
        }
    }

    /**
     * The reader is closed only when reading succeeds, since an exception leaves this method
     * before close.
     */
    private static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    private static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads up to 4096 characters at a time and stops when read returns -1 at end of stream.
        for (int readLength = reader.read(buffer); readLength >= 0; readLength = reader.read(buffer)) {
            builder.append(buffer, 0, readLength);
        }
        return builder.toString();
    }

    public static String getMacAddress() {
        String macSerial = null;

        try {
            // Looks up the interface that owns the first non-loopback IPv4 address. If there is
            // none, or it has no hardware address, the exception is caught silently and null is
            // returned.
            NetworkInterface intf = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] mac = intf.getHardwareAddress();
            StringBuffer buf = new StringBuffer();

            for(int idx = 0; idx < mac.length; ++idx) {
                byte b = mac[idx];
                if (idx != 0) {
                    buf.append(':');
                }

                // Masking with 0xFF turns a negative byte into 0 to 255 and short results are
                // padded, so byte -1 gives "ff" and 5 gives "05", later uppercased to FF and 05.
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    s = "0" + s;
                }

                buf.append(s);
            }

            macSerial = buf.toString().toUpperCase();
        } catch (Exception e) {
        }

        return macSerial;
    }

    /**
     * Returns the first address found, across all interfaces, that is neither loopback nor IPv6,
     * or null if there is none or listing fails.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress localInetAddress = null;

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while(en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

                while(enumIpAddr.hasMoreElements()) {
                    localInetAddress = enumIpAddr.nextElement();
                    // A host address without a colon is taken to be IPv4, since IPv6 text always
                    // contains colons.
                    if (!localInetAddress.isLoopbackAddress() && localInetAddress.getHostAddress().indexOf(":") == -1) {
                        break;
                    }

                    // Cleared for each rejected address, so a non-null value after the inner loop
                    // always means a match was found.
                    localInetAddress = null;
                }

                if (localInetAddress != null) {
                    return localInetAddress;
                }
            }

            return localInetAddress;
        } catch (SocketException e) {
            e.printStackTrace();
            return localInetAddress;
        }
    }

    private static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while(en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

                while(enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the hardware address of the first interface that has one, in the order the system
     * lists them, or null when there is none or listing fails.
     */
    public static String getMachineHardwareAddress() {
        Enumeration<NetworkInterface> interfaces = null;

        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        if (interfaces == null) {
            return null;
        } else {
            String hardwareAddress = null;

            while(interfaces.hasMoreElements()) {
                NetworkInterface intf = interfaces.nextElement();

                try {
                    hardwareAddress = bytesToString(intf.getHardwareAddress());
                    // Interfaces whose getHardwareAddress returns null or an empty array give null
                    // from bytesToString, so the loop moves on to the next one.
                    if (hardwareAddress != null) {
                        break;
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            }

            return hardwareAddress;
        }
    }

    private static String bytesToString(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            StringBuilder buf = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two uppercase hex digits and a colon, so {0x0A, 0x1B} builds
                // "0A:1B:" before the trailing colon is removed to give "0A:1B".
                buf.append(String.format("%02X:", b));
            }

            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }

            return buf.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns a fixed error message when no output line contains HWaddr, and the matched text
     * otherwise.
     */
    public static String getLocalMacAddressFromBusybox() {
        String mac = callCmd("busybox ifconfig", "HWaddr");
        if (mac == null) {
            return "网络异常";
        } else {
            if (mac.length() > 0 && mac.contains("HWaddr")) {
                // The address starts 6 characters after HWaddr, the length of that word, and the
                // substring ends one character before the end of the line.
                mac = mac.substring(mac.indexOf("HWaddr") + 6, mac.length() - 1);
            }

            return mac;
        }
    }

    // 返回首个包含filter的输出行，读到末尾时返回null
    private static String callCmd(String cmd, String filter) {
        // Holds the lines read so far that did not match; it is returned only if an exception
        // breaks off the read.
        String result = "";

        Process p = null;
        try {
            p = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            BufferedReader input = new BufferedReader(ir);

            while (true) {
                String line = input.readLine();
                if (line == null || line.contains(filter)) {
                    return line;
                }

                result = result + line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the return inside the loop as well, so the process is destroyed on every
            // path once it has started.
            if (p != null) {
                p.destroy();
            }
        }

        return result;
    }

    /**
     * Returns null if the package lookup throws.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hashes the bytes of str in the platform default charset and writes each byte as two
     * lowercase hex digits, giving 32 characters in all.
     */
    public static String toMD5(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] md5 = md.digest(str.getBytes());
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < md5.length; ++i) {
            // A value below 16 gives one hex digit, so a 0 goes in first; byte 10 becomes "0a".
            String tmpStr = Integer.toHexString(md5[i] & 0xFF);
            if (tmpStr.length() < 2) {
                sb.append(0);
            }

            sb.append(tmpStr);
        }

        return sb.toString();
    }

    public static boolean isWifiProxy() {
        String proxyHost;
        int port;
        // From API 14 the proxy comes from the http.proxyHost and http.proxyPort system
        // properties; older versions ask android.net.Proxy for the activity's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyHost = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1, which counts as no proxy; a non-numeric value throws
            // NumberFormatException.
            port = Integer.parseInt(portStr != null ? portStr : "-1");
        } else {
            proxyHost = Proxy.getHost(mActivity);
            port = Proxy.getPort(mActivity);
        }

        // A proxy counts only when a host is set and a port is known.
        return !TextUtils.isEmpty(proxyHost) && port != -1;
    }

    public static boolean checkVPN() {
        ConnectivityManager connectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        // A null result means the device reports no VPN network type, which is treated as no VPN.
        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.isConnected();
        }
    }

    /**
     * Reads the default display's metrics each time it is called; nothing is cached.
     */
    public static int screenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int screenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Every key is filled in on each call except androidId, vn, py, battery and wifiSignal, which
     * are left out when their lookup throws or, for the last two, their checks fail.
     */
    public static JSONObject getSystemInfoSync() {
        JSONObject systemInfo = new JSONObject();
        systemInfo.put("system", "Android " + Build.VERSION.RELEASE);
        systemInfo.put("brand", Build.BRAND);
        systemInfo.put("manufacturer", Build.MANUFACTURER);
        systemInfo.put("serial", Build.SERIAL);
        systemInfo.put("model", Build.MODEL);
        systemInfo.put("product", Build.PRODUCT);
        systemInfo.put("osType", "android");
        systemInfo.put("osVersionName", Build.VERSION.RELEASE);
        systemInfo.put("osVersionCode", Build.VERSION.SDK_INT);

        // Each risky lookup has its own try block, so one failing value does not stop the rest of
        // the object from being filled.
        try {
            systemInfo.put("androidId", Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            boolean vn = checkVPN();
            systemInfo.put("vn", vn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            boolean py = isWifiProxy();
            systemInfo.put("py", py);
        } catch (Exception e) {
            e.printStackTrace();
        }

        systemInfo.put("language", Locale.getDefault().getLanguage());
        systemInfo.put("region", Locale.getDefault().getCountry());
        systemInfo.put("package", "com.adh.hcrcq.vivo");
        // The battery property needs API 21, and its value is read as a capacity percentage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mActivity != null) {
            try {
                BatteryManager mBatteryManager = (BatteryManager)mActivity.getApplicationContext().getSystemService(Context.BATTERY_SERVICE);
                int percent = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                systemInfo.put("battery", percent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mActivity != null) {
            WifiManager wifiManager = (WifiManager)mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // calculateSignalLevel maps the RSSI onto 5 levels, so wifiSignal is 0 to 4.
            int level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
            systemInfo.put("wifiSignal", level);
        }

        return systemInfo;
    }
}
