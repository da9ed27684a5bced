/*
 * Static helpers that fetch a bitmap from a URL and re-encode a bitmap as JPEG at falling quality
 * until it fits a size cap. They also write JPEGs into an app folder on external storage, which
 * the download list and the update installer use too.
 */
package cdv.wanzhou.mobilestation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片下载、压缩，保存到 SD 卡的 quxian 目录
 */
public class BitMapUtil {

	/** 压缩后的大小上限 */
	private static final int MAX_KB = 100;

	/** 应用在 SD 卡上的目录，分享图片和更新包都保存在这里 */
	public static File getSaveDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "quxian");
		dir.mkdirs();
		return dir;
	}

	public static Bitmap returnBitMap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			// Any read failure returns null, so callers must check the result before use.
			return null;
		}
	}

	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops 10 points per pass and stops at 10, so a large image can still exceed the
		// cap; for example, 300 KB at quality 100 then 90 KB at quality 90 stops at 90.
		while (out.size() / 1024 > MAX_KB && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	}

	public static void saveBitmapToSD(String name, Bitmap bitmap) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(getSaveDir(), name + ".jpg"))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}
}
