/*
 * Saves and deletes invitation cards through WeddingCardApi. It reports each result by notifying
 * named ObserverHub channels with the model instead of returning it. On a first save, the new id
 * is read from the JSON reply, and the preview and share URLs are built from a URL template. Every
 * successful save notifies the success channel and then the close-page channel. Two static helpers
 * convert between display and design sizes with a fixed factor of 1.608.
 */
package com.torvara.android.view.invitations;

import android.text.TextUtils;

import com.torvara.android.BaseActivity;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.CardResult;
import unnamed.LoginManager;
import unnamed.ObserverHub;
import unnamed.ReplyHandler;
import unnamed.ResultCode;
import unnamed.WeddingCardApi;

/**
 * 喜帖保存类
 */
public class CardSaver {
	/**
	 * 保存喜帖
	 */
	public void save( final BaseActivity activity ,
			final CardListModel model , boolean progress ){
		//设置请求loading
		WeddingCardApi api;
		// When progress is true, a loading dialog is attached as the request's start listener.
		if( progress )
			api = new WeddingCardApi(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(activity, "努力保存中")).build());
		else
			api = new WeddingCardApi(new ApiClient.RequestOptions().build());
		
		ReplyHandler.ReplyStatus status = new ReplyHandler.ReplyStatus();
		api.saveCard( new BusinessHandler(activity) {

					@Override
					public void onDataReceived(Object data) {
						// An empty id marks a card that has never been saved. Only then is the
						// reply parsed. Re-saves go straight to the success notifications.
						if( model.getBaseDataModel().getId().isEmpty() ){
							//首次保存，保存成功后，喜帖ID，预览地址和分享地址都需要更新
							try {
								// The reply must be a JSON string. A failed cast or parse falls
								// into the catch and is reported as a failed save.
								JSONObject jsonObject = new JSONObject( (String)data );
								// A reply with no "id", or an empty one, counts as failure, and
								// the model is left unchanged.
								if( TextUtils.isEmpty(jsonObject.optString("id")) ){
									ObserverHub.getInstance("invitation_save_fail").notifyObservers( model );
									return;
								}
								//更新喜帖ID
								model.getBaseDataModel().setId( jsonObject.optString("id") );
								//更新喜帖预览地址
								model.setPreviewUrl( fillUrlTemplate(CardResult.URL_TEMPLATE, model) );
								//更新喜帖分享地址
								model.setShareUrl( model.getPreviewUrl() );
							} catch (Exception e) {
								e.printStackTrace();
								ObserverHub.getInstance("invitation_save_fail").notifyObservers( model );
								return;
							}
						}
						
						ObserverHub.getInstance("invitation_save_success").notifyObservers( model );
						ObserverHub.getInstance("invitation_close_bussiness_page").notifyObservers( model );
					}

					@Override
					public void onErrorReceived(ResultCode errorCode) {
						ObserverHub.getInstance("invitation_save_fail").notifyObservers( model );
					}
				} , model );
	}
	
	/**
	 * 删除喜帖
	 * @param progress 是否显示进度条
	 */
	public void delete( final BaseActivity activity ,
			final CardListModel model , boolean progress ){
		//设置请求loading
		WeddingCardApi api;
		if( progress )
			api = new WeddingCardApi( new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(activity)).build() );
		else
			api = new WeddingCardApi( new ApiClient.RequestOptions().build() );
		
		// When the delete fails, no channel is notified, so listeners only hear of successful
		// deletes.
		api.deleteCard( new BusinessHandler(activity) {
					@Override
					public void onDataReceived(Object data) {
						ObserverHub.getInstance("invitation_delete_success").notifyObservers( model );
					}

					@Override
					public void onErrorReceived(ResultCode errorCode) {
					}
				} , model.getBaseDataModel().getId() );
	}
	
	//替换URL模板
	private String fillUrlTemplate( String url_template , CardListModel model ){
		// String.replace swaps every occurrence. For example, "a/%1/%2/%3" with tplId 7, user 42
		// and card id 99 becomes "a/7/42/99".
		return url_template.replace("%1", model.getTplId()).replace("%2", LoginManager.getUserId()).replace("%3", model.getBaseDataModel().getId());
	}
	
	/**
	 * 显示宽 -》 设计的宽
	 */
	public static int toDesignSize( int displaySize ){
		// Example: a display size of 750 becomes 750 / 1.608 = 466.4, which rounds to 466.
		return Math.round( displaySize / 1.608F );
	}
	
	/**
	 * 设计宽 -》 显示的宽
	 */
	public static int toDisplaySize( int designSize ){
		// Rounding can lose a unit on a round trip: 466 * 1.608 = 749.3, which rounds to 749, not
		// 750.
		return Math.round( designSize * 1.608F );
	}
}
