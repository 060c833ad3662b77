/*
 * Builds a list of card pages from a JSON response. Each page carries its foreground, page id and
 * loophole image, plus optional lists of positioned image slots and text boxes. Pages, images and
 * text boxes keep the order of their JSON arrays. Every value, numeric ones included, is stored as
 * a string through optString. A response whose code is not "1" gives an empty list, never null.
 */
package unnamed;

import com.torvara.android.model.invitations.newcard.CardImgModel;
import com.torvara.android.model.invitations.newcard.CardImgUploadModel;
import com.torvara.android.model.invitations.newcard.CardPageModel;
import com.torvara.android.model.invitations.newcard.CardTxtModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardPageParser extends BaseParser {
	
	@Override
	public Object parse(String jsonStr) throws Exception {
		return parsePages(jsonStr);
	}

	public List<CardPageModel> parsePages(String jsonStr) throws Exception {
		JSONObject result = new JSONObject(jsonStr);
		String code = result.optString("code");
		List<CardPageModel> cardPagesModels = new ArrayList<CardPageModel>();
		// optString turns a numeric code 1 into "1", so both {"code":1} and {"code":"1"} reach
		// this branch.
		if ("1".equals(code)) {
			JSONArray datasArray = result.optJSONArray("data");
			for (int i = 0; i < datasArray.length(); i++) {
				CardPageModel cardPagesModel = new CardPageModel();
				JSONObject obj = datasArray.optJSONObject(i);
				cardPagesModel.setForeground(obj.optString("foreground"));
				cardPagesModel.setPageId(obj.optString("pageID"));
				cardPagesModel.setImgLoophole(obj.optString("imgLoophole"));
				// set up img data
				JSONArray imgArray = obj.optJSONArray("imgs");
				// "imgs" is optional; when it is absent, setImgModels is not called for this page.
				if (imgArray!=null) {
					List<CardImgModel> imgModels = new ArrayList<CardImgModel>();
				
					int imgLength = imgArray.length();
					for (int j = 0; j <imgLength ; j++) {
						JSONObject imgObj = imgArray.optJSONObject(j);
						CardImgModel imgModel = new CardImgModel();
						imgModel.setLeft(imgObj.optString("left"));
						imgModel.setTop(imgObj.optString("top"));
						imgModel.setWidth(imgObj.optString("width"));
						imgModel.setHeight(imgObj.optString("height"));
						// model img
						JSONObject img = imgObj.optJSONObject("img");
						// The "img" and "orgImg" sub-objects are each optional and are parsed the
						// same way into url, bucket and key. A missing one leaves that slot unset
						// on the image model.
						if (img!=null) {
							CardImgUploadModel imgModel2 = new CardImgUploadModel();
							imgModel2.setUrl(img.optString("url"));
							imgModel2.setBucket(img.optString("bucket"));
							imgModel2.setKey(img.optString("key"));
							imgModel.setImg(imgModel2);
						}
						// model org img
						JSONObject orgImg = imgObj.optJSONObject("orgImg");
						if (orgImg!=null) {
							CardImgUploadModel orgImg2 = new CardImgUploadModel();
							orgImg2.setUrl(orgImg.optString("url"));
							orgImg2.setBucket(orgImg.optString("bucket"));
							orgImg2.setKey(orgImg.optString("key"));
							imgModel.setOrgImg(orgImg2);
						}
						
						imgModel.setScale(imgObj.optString("scale"));
						JSONObject location = imgObj.optJSONObject("location");
						// The location point is optional too; when it is absent, neither locationX
						// nor locationY is set.
						if (location!=null) {
							imgModel.setLocationX(location.optString("x"));
							imgModel.setLocationY(location.optString("y"));
						}
						imgModel.setAngle(imgObj.optString("angle"));
						
						// add to imgModels
						imgModels.add(imgModel);
					}
					
					// add to cardPagesModel
					cardPagesModel.setImgModels(imgModels);
				}
				
				// set up txt datas
				JSONArray txtArray = obj.optJSONArray("text");
				// Text boxes follow the same rule as images: with no "text" array, setTxtModels is
				// not called.
				if (txtArray!=null) {
					List<CardTxtModel> txtModels = new ArrayList<CardTxtModel>();
					
					int txtLength = txtArray.length();
					for (int k = 0; k < txtLength; k++) {
						JSONObject txtObj = txtArray.optJSONObject(k);
						CardTxtModel txtModel = new CardTxtModel();
						// Every style value, including fontSize and maxLineNum, is kept as a
						// string. optString gives "" for a missing key, so absent fields arrive as
						// empty strings rather than null.
						txtModel.setContent(txtObj.optString("content"));
						txtModel.setColor(txtObj.optString("color"));
						txtModel.setLeft(txtObj.optString("left"));
						txtModel.setTop(txtObj.optString("top"));
						txtModel.setWidth(txtObj.optString("width"));
						txtModel.setHeight(txtObj.optString("height"));
						txtModel.setTextAlign(txtObj.optString("textAlign"));
						txtModel.setFontSize(txtObj.optString("fontSize"));
						txtModel.setWordSpace(txtObj.optString("wordSpace"));
						txtModel.setMaxLineNum(txtObj.optString("maxLineNum"));
						
						// add to txtModels
						txtModels.add(txtModel);
					}
					
					// add to cardPagesModel
					cardPagesModel.setTxtModels(txtModels);					
				}
				// finally add to cardPagesModels
				cardPagesModels.add(cardPagesModel);
			}
		}
		return cardPagesModels;
	}
}
