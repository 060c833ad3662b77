/*
 * Receives forum events from page JavaScript through a single entry point and passes them to a
 * registered ForumListener. forumCallBack checks the action string and, for actions that carry
 * data, parses the json argument before calling the matching listener method. With no listener
 * set, events are dropped, and a JSON parse error is printed and ends that event.
 */
package com.torvara.android.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DxlWebViewForum extends BaseWebView {

	private ForumListener forumListener;
	
	public DxlWebViewForum(Context context) {
		super(context);
		this.mContext = context; 
	}
	
	public DxlWebViewForum(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * Each action is tested by its own if; the strings differ, so one call triggers at most one
	 * listener method, and an unknown action does nothing.
	 */
	@JavascriptInterface
	public void forumCallBack(String action,String data,String json){
		
		if("postInfo".equals(action)){
			if(forumListener != null){
				forumListener.onPostInfo();
			}
		}
		
		if("reply".equals(action)){
			try {
				// optString yields "" for a missing key, so a partial reply payload still reaches
				// onReply; the data argument is passed through unchanged as its first value.
				JSONObject jsonObject = new JSONObject(json);
				String username = jsonObject.optString("username");
				String dbdateline = jsonObject.optString("dbdateline");
				String message = jsonObject.optString("message");
				String pid = jsonObject.optString("pid");
				String floor = jsonObject.optString("floor");
				if(forumListener != null){
					forumListener.onReply(data,username, dbdateline, message, pid, floor);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		if("bigImg".equals(action)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				// optInt gives 0 when "index" is absent, and the URLs keep their array order, so
				// index points into imageList.
				int index = jsonObject.optInt("index");
				JSONArray jsonArray = jsonObject.optJSONArray("imgUrls");
				ArrayList<String> imageList = new ArrayList<String>();
				
				for(int i=0,len=jsonArray.length();i<len;i++){
					imageList.add(jsonArray.optString(i));
				}
				if(forumListener != null){
					forumListener.onBigImage(index, imageList);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			
		}
		if("pagination".equals(action)){
			if(forumListener != null){
				forumListener.onPagination();
			}
		}

		if("recommend".equals(action)){
			if(forumListener != null){
				forumListener.onRecommend();
			}
		}
		
		if("postreview".equals(action)){
			if(forumListener != null){
				// The payload is parsed only when a listener is set, so a missing listener skips
				// the JSON work entirely.
				try {
					JSONObject jsonObject = new JSONObject(json);
					String pid = jsonObject.optString("pid");
					forumListener.onPostReview(pid);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				
			}
		}
	}
	
	public ForumListener getForumListener() {
		return forumListener;
	}


	public void setForumListener(ForumListener forumListener) {
		this.forumListener = forumListener;
	}


	/**
	 * Callbacks for forum page actions; each method matches one action string handled in
	 * forumCallBack.
	 */
	public interface ForumListener {
		void onBigImage(int index,ArrayList<String> imgUrls);
		void onReply(String action,String username,String dbdateline,String message,String pid,String floor);
		void onPagination();
		void onRecommend();
		void onPostReview(String pid);
		void onPostInfo();
	}
}
