/*
 * Derives a device identifier by joining the telephony device id and the Wi-Fi MAC address,
 * hashing the result with MD5 and keeping it as uppercase hex in the static m_szUniqueID.
 * calculate fills the two source fields and then computes the hash. getM_szUniqueID returns null
 * until calculate or setM_szUniqueID has run.
 */
package cdv.wanzhou.mobilestation.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import cdv.wanzhou.mobilestation.MyApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成唯一的uuid
 */
@SuppressLint("DefaultLocale")
public class UniqueCodeUtil {

    Context mContext;

    static String m_szImei, m_szDevIDShort, m_szWLANMAC, m_szBTMAC, m_szAndroidID, m_szUniqueID;

    public static String getM_szUniqueID() {
        return m_szUniqueID;
    }

    public static void setM_szUniqueID(String m_szUniqueID) {
        UniqueCodeUtil.m_szUniqueID = m_szUniqueID;
    }

    @SuppressLint("DefaultLocale")
    public static void calculate() {

        getIMEI();
        getMac();

        // If either source returns null, string concatenation puts the text "null" into the hashed
        // input.
        String m_szLongID = m_szImei + m_szWLANMAC;

        // compute md5
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        // get md5 bytes
        byte p_md5Data[] = m.digest();
        // create a hex string
        m_szUniqueID = new String();
        // Each digest byte becomes two hex digits, with a zero padded in front of values up to
        // 0xF. For example, 0x0A becomes "0a", which is "0A" after upper-casing. The 16-byte MD5
        // digest therefore always yields 32 characters.
        for (int i = 0; i < p_md5Data.length; i++) {
            int b = (0xFF & p_md5Data[i]);
            // if it is a single digit, pad with 0
            if (b <= 0xF)
                m_szUniqueID += "0";
            // add number to string
            m_szUniqueID += Integer.toHexString(b);
        } // hex string to uppercase
        m_szUniqueID = m_szUniqueID.toUpperCase();
        Log.v("m_szLongID:", m_szLongID);
    }

    private static void getMac() {
        WifiManager wm = (WifiManager) MyApplication.getApp().getSystemService(Context.WIFI_SERVICE);
        m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
    }

    private static void getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        m_szImei = telephonyManager.getDeviceId();
    }


}
