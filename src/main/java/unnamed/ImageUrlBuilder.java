/*
 * Builds image URLs by joining a host prefix, a size name and an image path.
 */
package unnamed;

public class ImageUrlBuilder {

	public static enum ImageSize{
		large("large"), medium("medium"), medium2("medium2"), small("small"), tiny("tiny"),
		wap_medium("wap_medium"), wap_small("wap_small"), wap_tiny("wap_tiny");
		
		private String value;
		private ImageSize(String value){
			this.value = value;
		}
		public String getValue(){
			return this.value;
		}
	}
	
	/**
	 * 生成酒店图片的URL
	 */
	public static String buildImageUrl(ImageSize imageSize, String imageUrl){
		// This overload always uses the hotel prefix.
		return "http://image.photohost.example/hotel/"+imageSize.getValue()+"/"+imageUrl;
	}
	
	public static enum ImageCategory{
		hotel, wedding, card, celebration
	}
	
	/**
	 * 根据不同的图片业务类型，生成相应的图片URL
	 */
	public static String buildImageUrl(ImageSize imageSize, ImageCategory category, String imageUrl){
		String tmpUrl = "";
		switch(category){
		case hotel:
			tmpUrl += "http://image.photohost.example/hotel/";
			break;
		case wedding:
			tmpUrl += "http://iq.filestore.example/mall/";
			break;
		case card:
			// Card adds no prefix, so small with "a.jpg" yields the relative "small/a.jpg".
			break;
		// Shares the wedding prefix.
		case celebration:
			tmpUrl += "http://iq.filestore.example/mall/";
			break;
		}
		// The size value is always followed by a slash and then the image path.
		tmpUrl += imageSize.getValue()+"/"+imageUrl;
		return tmpUrl;
	}
}
