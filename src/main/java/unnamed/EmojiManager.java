/*
 * Keeps the catalogue of numbered emoji drawables and turns emoji codes in text into replacement
 * strings or inline images. A lazily created singleton builds, once, a flat list and a map of
 * keyboard pages, each page ending in a delete item. replaceEmojiCodes swaps codes for values from
 * a caller's JSON, while buildEmojiText draws scaled bitmaps over tokens listed in a JSON string
 * resource.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.torvara.android.BaseApplication;
import com.torvara.android.hoteljingxuan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiManager {
	
	private static EmojiManager instance;
	
	private ArrayList<EmojiItem> emojis = new ArrayList<EmojiItem>();
	
	private HashMap<Integer, ArrayList<EmojiItem>> emojiPages = new HashMap<Integer, ArrayList<EmojiItem>>();
	
	public static EmojiManager getInstance(){
		if(instance == null){
			instance = new EmojiManager();
		}
		return instance;
	}
	
	private EmojiManager(){
		Context context  = BaseApplication.getInstance2();
		ArrayList<EmojiItem> tmpList = new ArrayList<EmojiItem>();
		// Numbers 1 to 57 map to names emoji_001 to emoji_057; a missing drawable gives resource
		// id 0 from getIdentifier.
		for (int i = 1; i < 58; i++) {
			String emojiName = "[" + formatEmojiName(i) + "]";
			int resId = context.getResources().getIdentifier(formatEmojiName(i), "drawable", context.getPackageName());
			EmojiItem emojiItem = new EmojiItem(emojiName, resId);
			tmpList.add(emojiItem);
			emojis.add(emojiItem);
			// A page closes after every 20th emoji and after the last, so pages 0 and 1 hold 20
			// emojis each and page 2 holds 17, each plus the delete item.
			if (i % 20 == 0 || i == 57) {
				// 添上最后一个emoji表情，即“回退”button
				int resId2 = context.getResources().getIdentifier(
						"delete_emoji", "drawable", context.getPackageName());
				emojiItem = new EmojiItem("emoji_del",resId2);
				tmpList.add(emojiItem);
				// The flat list also receives each delete item, so it ends up with 60 entries.
				emojis.add(emojiItem);
				ArrayList<EmojiItem> tmpList2 = new ArrayList<EmojiItem>();
				// The page gets its own copy because tmpList is cleared and reused for the next
				// page.
				tmpList2.addAll(tmpList);
				int page = i % 20 == 0 ? i / 20 - 1 : i / 20;
				emojiPages.put(page, tmpList2);
				tmpList.clear();		
			}
		}
		
	}
	/**
	 * 把序号补零到三位，得到如emoji_001的名字
	 */
    private String formatEmojiName(int i) {
    	String result = String.valueOf(i);
    	StringBuilder sb = new StringBuilder(result);
    	// Left-pads with zeros, so 7 becomes 007; numbers of three or more digits stay as they
    	// are.
    	while(sb.length() < 3){
    		sb = sb.insert(0, "0");
    	}
		return "emoji_" + sb.toString();
	}
    
    public ArrayList<EmojiItem> getEmojis(){
    	return emojis;
    }
    
    public HashMap<Integer, ArrayList<EmojiItem>> getEmojiPages(){
    	return emojiPages;
    }
    
    /**
     * 把content中的[emoji_xxx]按照json里的对应值替换，解析失败时返回原内容
     */
    public String replaceEmojiCodes(String content,String json){
		String parseRegex = "\\[emoji_\\d{3}\\]";
		Pattern pattern = Pattern.compile(parseRegex);
		Matcher m = pattern.matcher(content);
		Map<String,String> map = new HashMap<String, String>();
		try {
			JSONObject emojiObject = new JSONObject(json);
			while(m.find()){
				String token = content.substring(m.start(),m.end());
				// For a token like [emoji_012] this drops the first seven characters and the
				// closing bracket, leaving the JSON key 012.
				String key = token.substring(7, token.length()-1);
				String replacement = emojiObject.optString(key, null);
				if (token != null && replacement != null) {
					map.put(token, replacement);
				}
			}	
			String replacedContent = content;
			// Through the map each distinct token is replaced once for all its occurrences; tokens
			// with no value in the JSON stay unchanged.
			for(Map.Entry<String,String> entry:map.entrySet()){
				replacedContent = replacedContent.replace(entry.getKey(), entry.getValue());
			}
			return replacedContent;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}    
    
	/**
	 * 读取annotationStr，提取出emoji表情替换位图显示或者不显示
	 */
	public static CharSequence buildEmojiText(Context context,		String annotationStr, int imageWidth) throws Exception {
		SpannableStringBuilder ssb = new SpannableStringBuilder(annotationStr);
		String parseRegex = "\\[[^x00-xff]{1,3}\\]";
		Pattern pattern = Pattern.compile(parseRegex);
		Matcher m = pattern.matcher(annotationStr);
		// The token-to-name table is a JSON object kept as a string resource; if it fails to
		// parse, the exception leaves this method.
		String result = context.getResources().getString(R.string.emojiRes);
		JSONObject emojiObjects = new JSONObject(result);
		while (m.find()) {
			String token = m.group();
			if (emojiObjects.has(token)) {
				String emojiName = emojiObjects.optString(token);
				int resId = context.getResources().getIdentifier("emoji_" + emojiName,
						"drawable", context.getPackageName());
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
						resId);
				bitmap = BitmapUtils.scaleBitmap(bitmap, imageWidth, imageWidth);
				// Tokens whose bitmap comes back null keep their plain text.
				if (bitmap != null) {
					ssb.setSpan(new ImageSpan(context, bitmap), m.start(),m.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return ssb;
	}   	
	
	 public static class EmojiItem extends BaseModel{
			private static final long serialVersionUID = 1L;
			String text;
			int resId;	
			
			public EmojiItem(String text, int reId) {
				this.text = text;
				this.resId = reId;
			}

			public String getText() {
				return text;
			}

			public int getResId() {
				return resId;
			}
		 
	 }

	 
}
