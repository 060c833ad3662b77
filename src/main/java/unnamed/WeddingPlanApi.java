/*
 * Sends the wedding-planning requests: a searchable plan list, business detail, case lists and
 * details, package details and prices, favourites, filter tags and head images. Each method fixes
 * an endpoint and parameter keys, then calls an inherited ApiClient helper with a parser that fits
 * the reply. Several endpoints are shared by two methods that differ in page size, city format or
 * extra keys. The user id and current city are read from LoginManager and AppConfig at call time,
 * so changing them affects the next request.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeddingPlanApi extends ApiClient {

    public WeddingPlanApi() {
        super();
    }

    public WeddingPlanApi(RequestOptions options) {
        super(options);
    }

    public void getPlanList(BusinessHandler mHandler, ArrayList<NameValuePair> tempParams, String keyword, int offset) {
        ArrayList<NameValuePair> temp = new ArrayList<NameValuePair>();
        // offset is formatted by NumberParser, and keyword is always sent, even when empty.
        temp.add(new BasicNameValuePair("offset", NumberParser.format(offset)));
        temp.add(new BasicNameValuePair("keyword", keyword));

        temp.add(new BasicNameValuePair("city", AppConfig.getCurrentCity().getNameCn()));
        // The caller's filter pairs are appended after offset, keyword and city, so tempParams
        // must not be null.
        temp.addAll(tempParams);
        // First page here is offset == 0, unlike WeddingPhotoApi.getNewList, which uses 1. For
        // example, offset 0 with keyword "" gives the parser (false, true).
        getWithList(mHandler, new WeddingCelebrationPageParser(!TextUtils.isEmpty(keyword), offset == 0), "/new/hunqing/list", temp);
    }

    public void getPlanDetail(BusinessHandler handler, String bizId) {
        // The detail request goes to the "_2" endpoint and includes the current user and the
        // city's Chinese name.
        getWithParams(handler, new CelebrationDetailParser(), "/new/hunqing/detail_2", new BasicNameValuePair("biz_id", bizId),
                new BasicNameValuePair("user_id", LoginManager.getUserId()), new BasicNameValuePair("city",AppConfig.getCurrentCity().getNameCn()));
    }

    public void getPlanAnliList(BusinessHandler handler, String offset, String styleTags, String colorTags, String priceMin,
            String priceMax, String sort, String biz) {
        // Case list with a fixed page size of 10 and the city's Chinese name.
        // getPlanAnliSimpleList uses the same path with different settings.
        getWithParams(handler, new PagedCaseListParser(), "/new/hunqing/anliList", new BasicNameValuePair("offset", offset),
                new BasicNameValuePair("limit", "10"), new BasicNameValuePair("city", AppConfig.getCurrentCity().getNameCn()),
                new BasicNameValuePair("styleTags", styleTags), new BasicNameValuePair("colorTags", colorTags), new BasicNameValuePair(
                        "priceMin", priceMin), new BasicNameValuePair("priceMax", priceMax), new BasicNameValuePair("sort", sort),
                new BasicNameValuePair("biz", biz));
    }

    public void getPlanAnliDetail(BusinessHandler handler, String anliId) {
        // Case detail through the "_2" endpoint, with the current user id.
        getWithParams(handler, new CaseDetailParser(), "/new/hunqing/anliDetail_2", new BasicNameValuePair("id", anliId),
                new BasicNameValuePair("user_id", LoginManager.getUserId()));
    }

    public void getPlanTaoxiDetail(BusinessHandler handler, String taoxiId, String bizId) {
        // Package detail needs both the package id and the business id, plus the city's Chinese
        // name and the user id.
        getWithParams(handler, new CelebrationSeriesDetailParser(), "/new/hunqing/taoxiDetail", new BasicNameValuePair("id", taoxiId),
                new BasicNameValuePair("biz_id", bizId), new BasicNameValuePair("city", AppConfig.getCurrentCity().getNameCn()),
                new BasicNameValuePair("user_id", LoginManager.getUserId()));
    }

    public void getPlanAnliSimpleList(BusinessHandler handler, String limit, String id) {
        // Always fetches from offset "0" with a caller-chosen limit. Unlike getPlanAnliList, it
        // sends the city's short name and uses CaseListParser.
        getWithParams(handler, new CaseListParser(), "/new/hunqing/anliList", new BasicNameValuePair("offset", "0"),
                new BasicNameValuePair("limit", limit), new BasicNameValuePair("city", AppConfig.getCurrentCity().getShortName()),
                new BasicNameValuePair("biz", id));
    }

    public void getPlanPrices(BusinessHandler handler, String id) {
        // SeriesPriceParser built with true for the price list of a business identified by bizUrl.
        // getPlanTaoxiDetailByUrl uses the same parser class built with false.
        getWithParams(handler, new SeriesPriceParser(true), "/biz/hunqing/taoxiPrices", new BasicNameValuePair("bizUrl", id));
    }

    public void getPlanTaoxiDetailByUrl(BusinessHandler handler, String taoxiId, String bizId) {
        getWithParams(handler, new SeriesPriceParser(false), "/biz/hunqing/taoxiDetail", new BasicNameValuePair("id", taoxiId),
                new BasicNameValuePair("bizUrl", bizId));
    }

    public void removePlanFavorite(BusinessHandler handler, String bizId) {
        // Removing and adding a favourite share "/biz/hunqing/favorites"; removal differs only by
        // del=del.
        postWithParams(handler, new CodeMsgParser(), "/biz/hunqing/favorites", new BasicNameValuePair("id", bizId), new BasicNameValuePair(
                "user_id", LoginManager.getUserId()), new BasicNameValuePair("del", "del"));
    }

    public void addPlanFavorite(BusinessHandler handler, String bizId) {
        postWithParams(handler, new CodeMsgParser(), "/biz/hunqing/favorites", new BasicNameValuePair("id", bizId), new BasicNameValuePair(
                "user_id", LoginManager.getUserId()));
    }

    public void getPlanFavorites(BusinessHandler handler) {
        // Favourites for the current user, read by WeddingCelebrationListParser.
        getWithParams(handler, new WeddingCelebrationListParser(), "/new/hunqing/favorite", new BasicNameValuePair("user_id", LoginManager
                .getUserId()));
    }

    public void getPlanTags(BusinessHandler handler) {
        // Filters are fetched by city id, as in WeddingPhotoApi.getWeddingTags.
        getWithParams(handler, new WeddingFilterParser(), "/new/hunqing/tag", new BasicNameValuePair("cityId", AppConfig.getCurrentCity().getId()));
    }

    public void getPlanTaoxiList(BusinessHandler handler, String offset, String bizId, String musicId) {
        // musicId is sent as "id" and bizId as "biz", with a fixed limit of 10.
        getWithParams(handler, new WeddingRelatedParser(), "/new/hunqing/taoxiList", new BasicNameValuePair("offset", offset),
                new BasicNameValuePair("id", musicId), new BasicNameValuePair("limit", "10"), new BasicNameValuePair("biz", bizId));
    }

    public void getPlanHeadImage(BusinessHandler handler, String bizId) {
        // Head images for a business, sent under the key "bizId".
        getWithParams(handler, new SeriesListParser(), "/new/hunqing/headimage", new BasicNameValuePair("bizId", bizId));
    }

    public void getPlanTaoxiGoodsList(BusinessHandler handler, String taoxiId, String bizId, String offset) {
        // Same path as getPlanTaoxiList, but taoxiId goes out under "biz" and bizId under
        // "goodsId". The reply is read by WeddingRelatedCaseParser instead of
        // WeddingRelatedParser.
        getWithParams(handler, new WeddingRelatedCaseParser(), "/new/hunqing/taoxiList", new BasicNameValuePair("biz", taoxiId),
                new BasicNameValuePair("goodsId", bizId), new BasicNameValuePair("offset", offset), new BasicNameValuePair("limit", "10"));
    }
}
