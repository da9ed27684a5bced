/*
 * Converts epoch seconds to a formatted string in the device's default time zone; non-numeric
 * input throws NumberFormatException.
 */
package cdv.wanzhou.mobilestation.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** 服务器的发布时间（秒）转为 yyyy-MM-dd HH:mm */
	public static String parseTimestamp(String timestamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date(Long.parseLong(timestamp) * 1000));
	}
}
