/*
 * Converts a card's pages between a JSON array string and a list of CardPageModel objects, each
 * holding image boxes and text boxes. getModelsFromJson refills pageModels from the text.
 * getJsonFromList writes that list back out using the same key names, so its output can be read
 * back in. Reading normalises short colours and writing escapes text content.
 */
package com.torvara.android.model.invitations.newcard;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseModel;

/**
 * 文件信息
 */
public class CardBaseModel extends BaseModel {
	
	/**
	 * Null until getModelsFromJson or setPageModels runs, and getJsonFromList needs it to be
	 * non-null.
	 */
	private List<CardPageModel> pageModels;//页面数据

	public List<CardPageModel> getPageModels() {
		return pageModels;
	}

	public void setPageModels(List<CardPageModel> pageModels) {
		this.pageModels = pageModels;
	}
	
	/**
	 * 解析json为list
	 * @param targetJson
	 */
	public void getModelsFromJson(String targetJson){
		// The existing list is cleared in place, so a list previously taken from getPageModels
		// empties and then refills too.
		if(pageModels == null){
			pageModels = new ArrayList<CardPageModel>();
		}else{
			pageModels.clear();
		}
		// Null or empty input leaves the list empty.
		if(!TextUtils.isEmpty(targetJson)){
			try {
				// Text that is not a JSON array throws here; the catch below keeps the list empty.
				JSONArray pages = new JSONArray(targetJson);
				if(pages != null){
					int size = pages.length();
					for (int i = 0; i < size; i++) {
						// Entries that are not objects give null and are skipped.
						JSONObject page = pages.optJSONObject(i);
						if(page != null){
							CardPageModel pageModel = new CardPageModel();
							// optString returns "" for a missing key, so absent fields become
							// empty strings rather than null.
							pageModel.setPageId(page.optString("pageID"));
							pageModel.setForeground(page.optString("foreground"));
							pageModel.setImgLoophole(page.optString("imgLoophole"));
							// A page with no "imgs" array keeps imgModels null.
							JSONArray imgs = page.optJSONArray("imgs");
							if(imgs != null){
								List<CardImgModel> imgModels = new ArrayList<CardImgModel>();
								int imgSize = imgs.length();
								for (int j = 0; j < imgSize; j++) {
									JSONObject img = imgs.optJSONObject(j);
									CardImgModel imgModel = new CardImgModel();
									imgModel.setLeft(img.optString("left"));
									imgModel.setTop(img.optString("top"));
									imgModel.setWidth(img.optString("width"));
									imgModel.setHeight(img.optString("height"));
									JSONObject imgeObj = img.optJSONObject("img");
									if(imgeObj != null){
										CardImgUploadModel uploadModel = new CardImgUploadModel();
										uploadModel.setUrl(imgeObj.optString("url"));
										uploadModel.setBucket(imgeObj.optString("bucket"));
										// The JSON key "alikey" fills the key field;
										// getJsonFromList writes it back under the same name.
										uploadModel.setKey(imgeObj.optString("alikey"));
										imgModel.setImg(uploadModel);
									}
									JSONObject orgImg = img.optJSONObject("orgImg");
									if(orgImg != null){
										CardImgUploadModel uploadModel = new CardImgUploadModel();
										uploadModel.setUrl(orgImg.optString("url"));
										uploadModel.setBucket(orgImg.optString("bucket"));
										uploadModel.setKey(orgImg.optString("alikey"));
										imgModel.setOrgImg(uploadModel);
									}
									imgModel.setScale(img.optString("scale"));
									// The nested x and y are flattened into two separate fields.
									JSONObject location = img.optJSONObject("location");
									if(location != null){
										imgModel.setLocationX(location.optString("x"));
										imgModel.setLocationY(location.optString("y"));
									}
									imgModel.setAngle(img.optString("angle"));
									imgModels.add(imgModel);
								}
								pageModel.setImgModels(imgModels);
							}
							// The JSON key "text" fills txtModels; without it, txtModels stays
							// null.
							JSONArray texts = page.optJSONArray("text");
							if(texts != null){
								List<CardTxtModel> txtModels = new ArrayList<CardTxtModel>();
								int txtSize = texts.length();
								for (int j = 0; j < txtSize; j++) {
									JSONObject text = texts.optJSONObject(j);
									CardTxtModel txtModel = new CardTxtModel();
									txtModel.setContent(text.optString("content"));
									// Colours are normalised as they are read, so a short value
									// such as "#abc" is stored as "#aabbcc".
									txtModel.setColor(formatColor(text.optString("color")));
									txtModel.setLeft(text.optString("left"));
									txtModel.setTop(text.optString("top"));
									txtModel.setWidth(text.optString("width"));
									txtModel.setHeight(text.optString("height"));
									txtModel.setTextAlign(text.optString("textAlign"));
									txtModel.setFontSize(text.optString("fontSize"));
									txtModel.setWordSpace(text.optString("wordSpace"));
									txtModel.setMaxLineNum(text.optString("maxLineNum"));
									txtModels.add(txtModel);
								}
								pageModel.setTxtModels(txtModels);
							}
							// A page is added only after all its images and texts are read, so a
							// failure partway drops that page but keeps earlier ones.
							pageModels.add(pageModel);
						}
					}
				}
			} catch (Exception e) {
				// Any exception ends parsing; pages collected so far remain in pageModels.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 将list转换为json
	 */
	public String getJsonFromList(){
		// The JSON is built by hand, and every value is written as a quoted string;
		// StringBuffer.append writes a null String as null.
		StringBuffer pageJson = new StringBuffer();
		pageJson.append("[");
		// An empty list gives "[]".
		if(!pageModels.isEmpty()){
			int pageSize = pageModels.size();
			for(int i = 0; i < pageSize; i++){
				CardPageModel page = pageModels.get(i);
				pageJson.append("{");
				pageJson.append("\"pageID\":\"").append(page.getPageId()).append("\",");
				pageJson.append("\"foreground\":\"").append(page.getForeground()).append("\",");
				pageJson.append("\"imgLoophole\":\"").append(page.getImgLoophole()).append("\",");
				pageJson.append("\"imgs\":[");
				// A null image list is written as "imgs":[].
				if(page.getImgModels() != null){
					int imgSize = page.getImgModels().size();
					for (int j = 0; j < imgSize; j++) {
						CardImgModel img = page.getImgModels().get(j);
						if(img != null){
							pageJson.append("{");
							pageJson.append("\"left\":\"").append(img.getLeft()).append("\",");
							pageJson.append("\"top\":\"").append(img.getTop()).append("\",");
							pageJson.append("\"width\":\"").append(img.getWidth()).append("\",");
							pageJson.append("\"height\":\"").append(img.getHeight()).append("\",");
							// img and orgImg are written only when present. Each ends with a comma
							// because scale always follows.
							if(img.getImg() != null){
								pageJson.append("\"img\":{");
								pageJson.append("\"url\":\"").append(img.getImg().getUrl()).append("\",");
								pageJson.append("\"bucket\":\"").append(img.getImg().getBucket()).append("\",");
								pageJson.append("\"alikey\":\"").append(img.getImg().getKey()).append("\"},");
							}
							if(img.getOrgImg() != null){
								pageJson.append("\"orgImg\":{");
								pageJson.append("\"url\":\"").append(img.getOrgImg().getUrl()).append("\",");
								pageJson.append("\"bucket\":\"").append(img.getOrgImg().getBucket()).append("\",");
								pageJson.append("\"alikey\":\"").append(img.getOrgImg().getKey()).append("\"},");
							}
							pageJson.append("\"scale\":\"").append(img.getScale()).append("\",");
							// location is always written, whether or not the source JSON had one.
							pageJson.append("\"location\":{");
							pageJson.append("\"x\":\"").append(img.getLocationX()).append("\",");
							pageJson.append("\"y\":\"").append(img.getLocationY()).append("\"},");
							pageJson.append("\"angle\":\"").append(img.getAngle()).append("\"");
							pageJson.append("}");
						}
						// A separator goes after every entry but the last, so 3 images get commas
						// after indexes 0 and 1.
						if(j < imgSize - 1) pageJson.append(",");
					}
				}
				pageJson.append("],");
				pageJson.append("\"text\":[");
				if(page.getTxtModels() != null){
					int txtSize = page.getTxtModels().size();
					for (int j = 0; j < txtSize; j++) {
						CardTxtModel txt = page.getTxtModels().get(j);
						if(txt != null){
							pageJson.append("{");
							pageJson.append("\"left\":\"").append(txt.getLeft()).append("\",");
							pageJson.append("\"top\":\"").append(txt.getTop()).append("\",");
							pageJson.append("\"width\":\"").append(txt.getWidth()).append("\",");
							pageJson.append("\"height\":\"").append(txt.getHeight()).append("\",");
							// Only content passes through transferEnterChar; the other values are
							// appended as they are held.
							pageJson.append("\"content\":\"").append(transferEnterChar(txt.getContent())).append("\",");
							pageJson.append("\"textAlign\":\"").append(txt.getTextAlign()).append("\",");
							pageJson.append("\"color\":\"").append(txt.getColor()).append("\",");
							pageJson.append("\"fontSize\":\"").append(txt.getFontSize()).append("\",");
							pageJson.append("\"wordSpace\":\"").append(txt.getWordSpace()).append("\",");
							pageJson.append("\"maxLineNum\":\"").append(txt.getMaxLineNum()).append("\"");
							pageJson.append("}");
						}
						if(j < txtSize - 1) pageJson.append(",");
					}
				}
				pageJson.append("]");
				pageJson.append("}");
				// Pages are separated the same way as images and texts.
				if(i < pageSize - 1) pageJson.append(",");
			}
		}
		pageJson.append("]");
		return pageJson.toString();
	}
	
	/**
	 * 转换反斜杠、双引号、制表符和换行符为转义字符
	 * @param source 字符串
	 * @return
	 */
	private String transferEnterChar(String source){
		// Null and "" are returned unchanged.
		if(!TextUtils.isEmpty(source)){
			// Backslashes go first, so the ones added before quotes, tabs and newlines stay single.
			source = source.replace("\\", "\\\\").replace("\"", "\\\"").replace("\t", "\\t");
			if(source.contains("\n")){
				// In a regex replacement, a doubled backslash gives one literal backslash. So "Hi"
				// plus a newline plus "you" becomes the seven characters H, i, \, n, y, o, u.
				return source.replaceAll("\n", "\\\\n");
			}
		}
		return source;
	}
	
	/**
	 * 将不超过3位的颜色值补为6位.
	 * @param oldColor
	 * @return
	 */
	private String formatColor(String oldColor) {
        // Only values that start with '#' and are at most 4 characters long change: each digit
        // after '#' is doubled. For example, "#abc" becomes "#aabbcc", "#12" becomes "#1122" and
        // "#" stays "#". Longer values, empty strings and null pass through unchanged.
        if(!TextUtils.isEmpty(oldColor) && oldColor.charAt(0) == '#' && oldColor.length() <= 4){
            // \w also matches letters and underscores but never '#', so the '#' itself stays
            // single; "#a_" becomes "#aa__".
            return oldColor.replaceAll("(\\w)", "$1$1");
        }
        return oldColor;
    }
}
