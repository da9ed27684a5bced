/*
 * Builds the Universal Image Loader display settings for posters: a placeholder while loading or
 * for an empty URI, disk-only caching, EXIF-aware rotation, downsampled RGB_565 bitmaps and a 100
 * ms fade-in.
 */
package cdv.wanzhou.mobilestation;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class DisplayImageOptionSetting {

	public static DisplayImageOptions options;

	
	/*考虑Exif旋转
	 * 缓存在disc
	*/
	public static  DisplayImageOptions optionsCacheInDisc(){
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_movie_post)
		.showImageForEmptyUri(R.drawable.default_movie_post)

		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(0)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(100)) // 是否图片加载好后渐入的动画时间
		.build();
		// Each call replaces the shared static options field with a freshly built instance before
		// returning it.
		return options;
	}
	
}
