/*
 * Builds a BizComments from a response whose data object describes one comment: the user, score,
 * content, optional extra details and an optional image block. Fields are filled only when code is
 * "1"; for any other code an unfilled BizComments comes back.
 */
package unnamed;

import com.torvara.android.model.hotel.BizComments;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizCommentsParser extends ResponseParser {

    @Override
    public Object parse(String data) throws Exception {
        return parseComments(data);
    }

    public BizComments parseComments(String response) throws Exception{

        BizComments bizComments = new BizComments();

        JSONObject jsonObject = new JSONObject(response);

        String code = jsonObject.optString("code");

        if( "1".equals(code)){
            JSONObject data = jsonObject.optJSONObject("data");
            bizComments.setTotal(data.optString("total"));
            bizComments.setUser_name(data.optString("user_name"));
            bizComments.setUser_avatar(data.optString("user_avatar"));
            bizComments.setMain_score(data.optString("main_score"));
            bizComments.setPic_flag(data.optString("pic_flag"));
            bizComments.setIs_anonymous(data.optString("is_anonymous"));
            bizComments.setContent(data.optString("content"));

            // extra is optional; hall, orderAmount and deskNum are copied only when the key
            // exists, otherwise those fields keep what a new BizComments starts with.
            if( data.has("extra") ){
                JSONObject extra = data.optJSONObject("extra");
                String hall = extra.optString("hall");
                String orderAmount = extra.optString("orderAmount");
                String deskNum = extra.optString("deskNum");
                bizComments.setHall_name(hall);
                bizComments.setOrder_amount(orderAmount);
                bizComments.setDesk_num(deskNum);
            }


            // The images holder is an inner-class instance bound to this bizComments, and it is
            // attached even when the response has no image object, so callers get an empty holder.
            BizComments.BizCommentImages bizCommentImages = bizComments.new BizCommentImages();
            JSONObject image = data.optJSONObject("image");
            if( image != null ){
                bizCommentImages.setCount(image.optString("count"));
                JSONArray images = image.optJSONArray("images");
                ArrayList<String> imageUrls = new ArrayList<String>();
                // Entries are read with optString, so each one is kept in its text form, in
                // response order.
                for( int i = 0; i < images.length(); i++){
                    String imageUrl = images.optString(i);
                    imageUrls.add(imageUrl);
                }
                bizCommentImages.setImageUrl(imageUrls);
            }
            bizComments.setBizCommentImages(bizCommentImages);
        }



        return bizComments;
    }
}
