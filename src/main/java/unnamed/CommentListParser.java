/*
 * Reads a review-list response into the shared CommentState held in ModelRegistry under "83".
 * parse delegates to parseComments. On code "1", that method sets the total, clears hasMore, and
 * replaces the comment list with one WeddingCommentBean for each entry of data.reviews. Other
 * codes return the state unchanged.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingCommentBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListParser extends ResponseParser {

    public CommentListParser(){
    }

    @Override
    public Object parse(String s) throws Exception {
        return parseComments(s);
    }

    public CacheBean parseComments(String s)throws Exception{
        CommentState commentState = (CommentState)ModelRegistry.getByKey("83");
        JSONObject jsonObject = new JSONObject(s);
        JSONArray jsonArray;
        String code = jsonObject.optString("code");
        if ("1".equals(code)) {
            // These are strict getters, so a success response without data, total or reviews
            // throws instead of yielding an empty list.
            JSONObject dataObject = jsonObject.getJSONObject("data");

            // The total is set from total.default, the comment count.
            int total = NumberParser.toInt(dataObject.getJSONObject("total").optString("default"));
            commentState.setTotal(total);

            // hasMore is forced to false on every successful parse, whatever the response holds.
            commentState.setHasMore(false);
            ArrayList<WeddingCommentBean> comments = new ArrayList<WeddingCommentBean>();
            jsonArray = dataObject.getJSONArray("reviews");
            for (int i = 0; i < jsonArray.length(); i++) {
                WeddingCommentBean comment = new WeddingCommentBean();
                JSONObject reviewObject = jsonArray.optJSONObject(i);
                comment.setContent(reviewObject.optString("content"));
                comment.setCreated(reviewObject.optString("created"));
                comment.setUser_name(reviewObject.optString("userName"));
                comment.setUser_avatar(reviewObject.optString("userPic"));
                // getBoolean throws when is_anonymous is missing or is not a boolean, which fails
                // the whole parse. true maps to "1" and false to "0".
                comment.setIs_anonymous(reviewObject.getBoolean("is_anonymous") ? "1" : "0");
                // score and pics are optional. Without them, main_score, imageCount and imageArr
                // stay unset.
                if (reviewObject.has("score")) {
                    JSONObject scoreObject = reviewObject.getJSONObject("score");
                    comment.setMain_score(scoreObject.optString("main"));
                }
                if (reviewObject.has("pics")) {
                    JSONArray photoArray = reviewObject.getJSONArray("pics");
                    ArrayList<String> photos = new ArrayList<>();
                    for (int j = 0; j < photoArray.length(); j++) {
                        JSONObject photoObject = photoArray.getJSONObject(j);
                        photos.add(photoObject.optString("path"));
                    }
                    // imageCount is the number of pics as a string, e.g. three entries give "3".
                    comment.setImageCount(String.valueOf(photos.size()));
                    comment.setImageArr(photos);
                }
                comments.add(comment);
            }

            commentState.setComments(comments);
        }
        return commentState;
    }

}
