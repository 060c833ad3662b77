/*
 * Reads a comment list response into the shared CommentState held in ModelRegistry and returns
 * that state object. Only a code of 1 changes the state: total, hasMore and a fresh comment list
 * then replace the previous values. Any other code returns the state untouched, holding whatever
 * an earlier call put there. Each data entry becomes a WeddingCommentBean with its text fields, an
 * optional image list and optional extra booking details.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingCommentBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizCommentListParser extends ResponseParser {

	@Override
	public Object parse(String response) throws Exception {

		return parseComments(response);
	}

	public CommentState parseComments(String response) throws Exception {

		CommentState commentState = (CommentState) ModelRegistry.getByKey("83");
		JSONObject mainObject = new JSONObject(response);
		String code = mainObject.optString("code");

		if ("1".equals(code)) {

	        // The response's total is what gets stored through setTotal.
	        commentState.setTotal(NumberParser.parse(mainObject.optString("total")));
	        // hasMore is true only when commented reads as the number 1 through optInt. A missing
	        // key gives 0 and so false.
	        commentState.setHasMore(1 == mainObject.optInt("commented") ? true : false);
	        
			// On success, data is expected to be an array, since the loop reads its length
			// directly.
			JSONArray array = mainObject.optJSONArray("data");
			ArrayList<WeddingCommentBean> comments = new ArrayList<WeddingCommentBean>();
			JSONObject commentObj;
			for (int i = 0; i < array.length(); i++) {
				commentObj = array.optJSONObject(i);
				WeddingCommentBean comment = new WeddingCommentBean();
				/* 评论内容 */
				comment.setContent(commentObj.optString("content"));
				
				/* 发布评论的时间 */
				comment.setCreated(commentObj.optString("last_modify"));

				/* 该评论对应的主观评分 */
				comment.setMain_score(commentObj.optString("main_score"));

				/* 是否包含图片 */
				comment.setPic_flag(commentObj.optString("pic_flag"));

				/* 评论是否匿名发布 */
				comment.setIs_anonymous(commentObj.optString("is_anonymous"));

				/* 评论发布作者的名字 */
				comment.setUser_name(commentObj.optString("user_name"));

				/* 评论发布作者的头像地址 */
				comment.setUser_avatar(commentObj.optString("user_avatar"));

				/* 该评论添加的照片数据 */
				if (commentObj.optJSONObject("image") != null) {
					// The block runs only when image is an object; it expects that object to hold
					// an images array.
					JSONObject imageObj = commentObj.optJSONObject("image");

					/* 图片总个数 */
					comment.setImageCount(imageObj.optString("count"));

					/* 评论图片链接数组 */
					JSONArray imageArray = imageObj.optJSONArray("images");
					// Image links keep the server's order. Each element goes through optString, so
					// a non-string entry is stored as its text form.
					ArrayList<String> imageArr = new ArrayList<String>();
					for (int j = 0; j < imageArray.length(); j++) {
						String image = imageArray.optString(j);
						imageArr.add(image);
					}
					comment.setImageArr(imageArr);
				}

				/* 评论用户填写的一些附加信息，比如桌数、预定金额等 */
				if (commentObj.has("extra")) {
					// When extra is present it is read as an object holding hall, orderAmount and
					// deskNum. A missing inner key becomes an empty string.
					JSONObject extraObj = commentObj.optJSONObject("extra");
					String hall = extraObj.optString("hall");
					String orderAmount = extraObj.optString("orderAmount");
					String deskNum = extraObj.optString("deskNum");
					comment.setHall(hall);
					comment.setOrderAmount(orderAmount);
					comment.setDeskNum(deskNum);
				}

				comments.add(comment);
			}
			// The new list replaces the state's comments rather than extending them, so each call
			// overwrites the previous page.
			commentState.setComments(comments);
		}

		return commentState;
	}
}
