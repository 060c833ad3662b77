/*
 * Wraps the invitation-card endpoints: templates, saving and deleting cards, picture upload, guest
 * (attend) lists, music and picture lists. Each constructor reads the encrypted account from
 * LoginManager once and keeps it in mobile, which several calls send. The user id, by contrast, is
 * read fresh on each call. Most methods pass a new parser and an inline path to the inherited
 * request or submit. uploadPic instead builds a pair list and hands it to upload together with the
 * caller's parser and bankcard list.
 */
package unnamed;

import com.torvara.android.model.invitations.InvitationInfo;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeddingCardApi extends ApiClient {
	/**
	 * Captured at construction, so an instance created before a login or account switch keeps
	 * sending the old value. Create a new WeddingCardApi after the account changes.
	 */
	private String mobile;

	public WeddingCardApi() {
		super();
		mobile = LoginManager.getEncryptedAccount();
	}

	public WeddingCardApi(RequestOptions options) {
		super(options);
		mobile = LoginManager.getEncryptedAccount();
	}


	/**
	 * 取邀请函模板接口
	 * 
	 * @param businessHandler
	 */
	public void getPartTemplate(BusinessHandler businessHandler) {
		// part is fixed to "1", and the account stored at construction is sent as mobile.
		request(businessHandler, new CardTemplateParser(),
				"/new/card/getparttemplate",
				new BasicNameValuePair("mobile", mobile),
				new BasicNameValuePair("part", "1"));
	}

	/**
	 * 取我的喜帖接口
	 * 
	 * @param businessHandler
	 */
	public void getCard(BusinessHandler businessHandler) {

		// Identifies the user by the id read at call time, not by the stored mobile.
		request(businessHandler, new CardResult(), "/new/card/getcard",
				new BasicNameValuePair("uid", LoginManager.getUserId()));
	}
    
	/**
	 * 存模板接口
	 * 
	 * @param businessHandler
	 * @param listModel
	 */
	public <T> void saveCard(BusinessHandler businessHandler,
			CardListModel listModel) {
		// Every card field comes from listModel's base data and audio model, so listModel,
		// getBaseDataModel() and getAudiosModel() must be non-null. Longitude and latitude are
		// turned into strings with String.valueOf, and the template list is serialized by
		// getJsonFromList.
		submit(businessHandler, new StringDataParser(), "/new/card/savecard",
				new BasicNameValuePair("mobile", mobile), 
				new BasicNameValuePair("id",
								listModel.getBaseDataModel().getId()), 
				new BasicNameValuePair("groom_name", listModel
								.getBaseDataModel().getGroomName()), 
				new BasicNameValuePair("bride_name", listModel
								.getBaseDataModel().getBrideName()), 
				new BasicNameValuePair("wedding_time", listModel
								.getBaseDataModel().getWeddingTime()), 
				new BasicNameValuePair("hotel_name", listModel
								.getBaseDataModel().getHotelName()), 
				new BasicNameValuePair("poiId", listModel.getBaseDataModel().getPoiID()), 
				new BasicNameValuePair("longitude", String.valueOf(listModel
								.getBaseDataModel().getLongitude())), 
				new BasicNameValuePair("latitude", String.valueOf(listModel
								.getBaseDataModel().getLatitude())), 
				new BasicNameValuePair("address_detail", listModel
								.getBaseDataModel().getHotelAddress()), 
				new BasicNameValuePair("uid", LoginManager.getUserId()),
				new BasicNameValuePair("music_id", listModel
								.getAudiosModel().getMusicId()), 
				new BasicNameValuePair("template_id", listModel.getTplId()), 
				new BasicNameValuePair("template", listModel
								.getJsonFromList()));
	}

	/**
	 * 删除喜帖接口
	 * 
	 * @param businessHandler
	 * @param id
	 */
	public void deleteCard(BusinessHandler businessHandler, String id) {
		// Sent with a null parser; only the card id goes out.
		submit(businessHandler, null, "/new/card/delcard", new BasicNameValuePair(
				"id", id));
	}
	/**
	 * 上传贴片接口
	 * 
	 * @param businessHandler
	 * @param response_model
	 * @param data_model
	 * @param bankcard
	 */
	public <T> void uploadPic(BusinessHandler businessHandler,
			ResponseParser<T> response_model, InvitationInfo data_model,
			ArrayList<BankCard> bankcard) {

		ArrayList<NameValuePair> nf = new ArrayList<NameValuePair>();
		BasicNameValuePair mobilePair = new BasicNameValuePair("mobile", mobile);
		BasicNameValuePair coverLocationPair = new BasicNameValuePair("cover_location",
				data_model.getCover_location());
		// getId() + "" turns the template id into a string whatever its type.
		BasicNameValuePair templateIdPair = new BasicNameValuePair("template_id", data_model.getId()
				+ "");
		nf.add(mobilePair);
		nf.add(coverLocationPair);
		nf.add(templateIdPair);
		// isEmpty is called directly, so getImage_url() must not return null. An empty URL leaves
		// image_url out, while mobile, cover_location and template_id are always sent.
		if (!data_model.getImage_url().isEmpty()) {
			BasicNameValuePair imageUrlPair = new BasicNameValuePair("image_url", data_model.getImage_url());
			nf.add(imageUrlPair);
		}
		// The caller's parser and bankcard list go to upload along with the pairs.
		upload(businessHandler, response_model, "/album/card/uploadPic", nf, bankcard);
	}

	/**
	 * 取模板数据
	 * 
	 * @param businessHandler
	 * @param option_model
	 */
	public <T> void getTemplate(BusinessHandler businessHandler, String option_model) {
		// Sends the screen height and width from DensityUtil as t_height and t_width; option_model
		// goes out as tid.
		request(businessHandler, new InvitationParser(), "/album/card/getTemp",
				new BasicNameValuePair("mobile", mobile),
				new BasicNameValuePair("t_height", DensityUtil.getScreenHeight() + ""),
				new BasicNameValuePair("t_width", DensityUtil.getScreenWidth() + ""),
				new BasicNameValuePair("tid", option_model));
	}

	/**
	 * 取客户列表接口
	 * 
	 * userId
	 * 
	 * @param businessHandler
	 */
	public void getAttend(BusinessHandler businessHandler) {
		// The guest list is keyed by the user id read at call time.
		request(businessHandler, new AttendResult(), "/new/card/getattend",
				new BasicNameValuePair("uid", LoginManager.getUserId()));
	}

	/**
	 * 删除客户列表接口
	 * 
	 * tid
	 * 
	 * @param businessHandler
	 */
	public void deleteAttend(BusinessHandler businessHandler, String tid) {
		// The guest entry id is sent as id, and the reply is read with CodeMsgParser.
		submit(businessHandler, new CodeMsgParser(), "/new/card/delattend",
				new BasicNameValuePair("id", tid));
	}
	
	/**
	 * 音乐列表接口
	 * 
	 * @param businessHandler
	 */
	public void getMusicList(BusinessHandler businessHandler) {
		// The only parameter is music, fixed to "1".
		request(businessHandler, new MusicListParser(), "/new/card/getmusiclist",
				new BasicNameValuePair("music", "1"));
	}

	/**
	 * 取证件照制图模板
	 * 
	 * @param businessHandler
	 */
	public void getPictures(BusinessHandler businessHandler, String page_size) {
		// page_size goes out under the key pictures.
		request(businessHandler, new CardPageParser(), "/new/card/getpictures",
				new BasicNameValuePair("pictures", page_size));
	}
}
