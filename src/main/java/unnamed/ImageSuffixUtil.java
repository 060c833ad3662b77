/*
 * Appends a size suffix from a fixed enum to image URLs, except for empty URLs, a null suffix or
 * URLs on one specific host.
 */
package unnamed;

import android.text.TextUtils;

public class ImageSuffixUtil {

	/**
	 * 在url后面加上图片后缀
	 */
	public static String appendSuffix(String url, ImageSuffix suffix){
		if(TextUtils.isEmpty(url) || suffix == null){
			return url;
		}else if(url.contains("i.filestore.example")){
			return url;
		}
		// For example, "a.jpg" with APP_600_371 becomes "a.jpg-5".
		return url + suffix.getSuffix();
	}
	
	/**
	 * 图片后缀
	 */
	public static enum ImageSuffix{
		APP_DETAIL("-appdetail"),
		APP_1200_576("-3"),
		APP_1200_742("-4"),
		APP_600_371("-5"),
		APP_600_600("-6");
		
		private String suffix;
		
		private ImageSuffix(String suffix){
			this.suffix = suffix;
		}
		
		public String getSuffix(){
			return this.suffix;
		}
	}
}
