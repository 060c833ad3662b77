/*
 * Groups the wedding-photography requests: business lists and details, goods and commodity
 * lookups, favourites, reviews and photo upload, comments, albums, coupon-style wedding listings,
 * filter tags and order creation. Each public method picks an endpoint path, mostly from the
 * constant fields, and builds BasicNameValuePair parameters. It then hands them to an inherited
 * ApiClient helper together with a parser chosen for that reply. Paged list parsers get a
 * first-page flag computed from the offset, but the first page is offset 1 for getNewList and
 * offset 0 or "0" for the album and wedding lists. createOrder also records an analytics event
 * through MobclickAgent after issuing the order request.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torvara.library.controller.BusinessHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeddingPhotoApi extends ApiClient {

    private final String listPath = "/new/wedding/newlist"; // 新婚纱摄列表
    private final String bizTagPath = "/biz/wedding/tag";
    private final String hunshaDetailPath = "/new/wedding/hunshadetail"; // 新婚纱摄详情与货品列表
    private final String commodityListPath = "/biz/wedding/commoditylist"; // 货品列表
    private final String goodsListPath = "/new/wedding/goodslist"; // 货品列表
    private final String headImagePath = "/new/wedding/headimage"; // 新婚纱摄首页焦点图
    private final String commodityPath = "/new/wedding/commodity"; // 新婚纱摄商品详情
    private final String reviewPath = "/biz/comment/review";
    /**
     * Math.random() runs once per instance, when the field is initialised, so every upload from
     * the same WeddingPhotoApi object uses the same query string. A new instance gets a new
     * number.
     */
    private final String uploadPath = "/biz/comment/upload?random_num" + Math.random();
    private final String favoritesPath = "/biz/favorites/favorites"; // 套系,机构,婚纱 收藏,取消
    private final String favoritesListPath = "/new/wedding/favoriteslist";
    private final String createOrderPath = "/order/wedding/create";
    private final String commentListPath = "/biz/comment/list"; // 用户评价
    private final String recommendPath = "/biz/comment/recommend"; // 套系,机构,婚纱 下方评论
    private final String photoAlbumListPath = "/new/wedding/photoalbumlist"; // 查询相册列表
    private final String albumDetailPath = "/biz/wedding/albumdetail"; // 查询相册详情
    private final String addLikeAlbumPath = "/biz/wedding/addLikeAlbum"; // 相册点赞
    private final String albumRelationPath = "/biz/wedding/albumrelation"; // 查询相册关系

    private final String weddingTagPath = "/new/wedding/tag"; // 新婚纱摄筛选条件

    public WeddingPhotoApi() {
        super();
    }

    public WeddingPhotoApi(RequestOptions options) {
        super(options);
    }

    /**
     * Only user_id goes in as a form field. The images list is passed whole to getWithFiles, which
     * sends it along with the field, and the reply is read by CodeMsgParser.
     */
    public void uploadUserPhotos(BusinessHandler handler, String userId, ArrayList<BankCard> images) {
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("user_id", userId));
        getWithFiles(handler, new CodeMsgParser(), uploadPath, param, images);
    }

    public void submitReview(BusinessHandler handler, String userId, String reviewType, String entityId, String totalMainScore,
            String photograph, String model, String service, String comment, String picFlag, String entityCity, String entityName,
            String image, String extra) {
        // user_name is not a parameter of this method; it is read at call time from the "name"
        // setting in DatabaseManager. The keys go out in this order, with service placed before
        // model.
        postWithParams(handler, new CodeMsgParser(), reviewPath, new BasicNameValuePair("user_id", userId), new BasicNameValuePair(
                "review_type", reviewType), new BasicNameValuePair("entity_id", entityId), new BasicNameValuePair("total_main_score",
                totalMainScore), new BasicNameValuePair("photograph", photograph), new BasicNameValuePair("service", service),
                new BasicNameValuePair("model", model), new BasicNameValuePair("comment", comment), new BasicNameValuePair("pic_flag",
                        picFlag), new BasicNameValuePair("user_name",DatabaseManager.getInstance().getSetting("name") ), 
                        new BasicNameValuePair("entity_city", entityCity),
                new BasicNameValuePair("entity_name", entityName), new BasicNameValuePair("image", image), new BasicNameValuePair("extra",
                        extra));
    }

    /**
     * 新婚纱摄列表
     * 
     * @param handler
     * @param offset
     * @param keyword
     * @param params
     */
    public void getNewList(BusinessHandler handler, int offset, String keyword, ArrayList<NameValuePair> params) {
        // The page number is formatted by NumberParser, and keyword is added even when empty. The
        // caller's params are appended after page and keyword, so params must not be null or
        // addAll throws.
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("page", NumberParser.format(offset)));
        list.add(new BasicNameValuePair("keyword", keyword));
        list.addAll(params);
        // The parser is told whether a keyword search is active and whether this is the first
        // page, which here means offset == 1. For example, offset 1 with keyword "" gives (false,
        // true).
        getWithList(handler, new BizListDataParser(!TextUtils.isEmpty(keyword), offset == 1), listPath, list);
    }

    /**
     * 新婚纱摄详情与货品列表
     * 
     * @param handler
     * @param bizId
     */
    public void getHunshaDetail(BusinessHandler handler, String bizId) {
        String userId = LoginManager.getUserId();
        // travelFlag "0" selects the normal detail and BizDetailParser. getHunshaDetailTravel
        // below hits the same path with "1" and a different parser.
        getWithParams(handler, new BizDetailParser(), hunshaDetailPath, new BasicNameValuePair("id", bizId), new BasicNameValuePair(
                "user_id", userId), new BasicNameValuePair("travelFlag", "0"),new BasicNameValuePair("city",AppConfig.getCurrentCity().getNameCn()));
    }

    public void getHunshaDetailTravel(BusinessHandler handler, String bizId) {
        String userId = LoginManager.getUserId();
        getWithParams(handler, new HunshaDetailTravelTask(), hunshaDetailPath, new BasicNameValuePair("id", bizId), new BasicNameValuePair(
                "user_id", userId), new BasicNameValuePair("travelFlag", "1"),new BasicNameValuePair("city",AppConfig.getCurrentCity().getNameCn()));
    }

    public void getCommodity(BusinessHandler handler, String bizId, String comId) {
        // Looks up one commodity of a business, with the user id and the city's Chinese name, and
        // parses it with SeriesDetailParser.
        getWithParams(handler, new SeriesDetailParser(), commodityPath, new BasicNameValuePair("biz_id", bizId), new BasicNameValuePair(
                "com_id", comId), new BasicNameValuePair("user_id", LoginManager.getUserId()),new BasicNameValuePair("city",AppConfig.getCurrentCity().getNameCn()));
    }

    public void addFavorite(BusinessHandler handler, String bizId) {
        // Adding and removing a favourite share favoritesPath; only removeFavorite adds del=del.
        postWithParams(handler, new CodeMsgParser(), favoritesPath, new BasicNameValuePair("biz_id", bizId), new BasicNameValuePair(
                "user_id", LoginManager.getUserId()));
    }

    public void removeFavorite(BusinessHandler handler, String bizId) {
        postWithParams(handler, new CodeMsgParser(), favoritesPath, new BasicNameValuePair("biz_id", bizId), new BasicNameValuePair(
                "user_id", LoginManager.getUserId()), new BasicNameValuePair("del", "del"));
    }

    public void getGoodsList(BusinessHandler handler, String bizId, String goodsId, String offset, String minPrice, String maxPrice,
            String sort) {
        // Full goods query: fixed page size 15 plus price range, sort and the city's Chinese name.
        getWithParams(handler, new SeriesListParser(), goodsListPath, new BasicNameValuePair("bizId", bizId), new BasicNameValuePair(
                "goodsId", goodsId), new BasicNameValuePair("offset", offset), new BasicNameValuePair("limit", "15"),
                new BasicNameValuePair("minPrice", minPrice), new BasicNameValuePair("maxPrice", maxPrice), new BasicNameValuePair("sort",
                        sort),new BasicNameValuePair("city",AppConfig.getCurrentCity().getNameCn()));
    }

    public void getGoodsListSimple(BusinessHandler handler, String bizId, String goodsId, String offset) {
        // Same path as getGoodsList but with page size 30 and no price, sort or city parameters.
        getWithParams(handler, new SeriesListParser(), goodsListPath, new BasicNameValuePair("bizId", bizId), new BasicNameValuePair(
                "goodsId", goodsId), new BasicNameValuePair("offset", offset), new BasicNameValuePair("limit", "30"));
    }

    public void getHeadImage(BusinessHandler handler, String bizId) {
        getWithParams(handler, new SeriesListParser(), headImagePath, new BasicNameValuePair("id", bizId));
    }

    /**
     * 新婚纱摄创建订单
     * 
     * @param handler
     * @param bizId
     * @param goodsId
     * @param orderFrom
     * @param orderExtra
     */
    public void createOrder(BusinessHandler handler, String bizId, String goodsId, String orderFrom, String orderExtra,
            String utmContent, String comment) {
        // mobile comes from LoginManager.getEncryptedAccount and city from the short name.
        // utm_source is added twice, first with orderFrom and then with "App", and both pairs are
        // passed in that order. utm_content comes from AppConfig.
        postWithParams(handler, new CodeMsgParser(), createOrderPath, new BasicNameValuePair("biz_id", bizId), new BasicNameValuePair(
                "user_id", LoginManager.getUserId()), new BasicNameValuePair("commodity_id", goodsId), new BasicNameValuePair("mobile",
                LoginManager.getEncryptedAccount()), new BasicNameValuePair("city", AppConfig.getCurrentCity().getShortName()),
                new BasicNameValuePair("order_from", orderFrom),new BasicNameValuePair("utm_source", orderFrom), new BasicNameValuePair("utm_source", "App")
                ,new BasicNameValuePair("utm_medium", "Android-JDJX"),new BasicNameValuePair("utm_campaign", orderExtra)
                ,new BasicNameValuePair("utm_content", AppConfig.getUtmContent()),new BasicNameValuePair("comment", comment) );
        // The analytics event is sent only when there is a handler with a page controller. That
        // controller is cast to Context, so a controller that is not a Context would throw
        // ClassCastException. The event is logged without checking the order reply.
        if (handler != null && handler.getPageController() != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", LoginManager.getUserId());
            // The order id in the analytics map comes from DateUtils.getOrderId, not from the
            // server's response, and amount is always "1".
            map.put("orderid", DateUtils.getOrderId());
            map.put("item", orderFrom);
            map.put("amount", "1");
            MobclickAgent.onEvent((Context) handler.getPageController(), "__submit_payment", map);
        }

    }

    /**
     * The caller passes travelFlag as a string, to match the "0" and "1" values the detail calls
     * send.
     */
    public void getFavoritesList(BusinessHandler handler, String travelFlag) {
        getWithParams(handler, new BizListParser(), favoritesListPath, new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("travelFlag", travelFlag));
    }

    /**
     * 用户评论列表
     * 
     * @param handler
     * @param entityId
     * @param page
     * @param sort
     */
    public void getCommentList(BusinessHandler handler, String entityId, String page, String sort) {
        // The sort argument goes out under the key "type", and the page size is fixed at 15.
        getWithParams(handler, new BizCommentListParser(), commentListPath, new BasicNameValuePair("entity_id", entityId),
                new BasicNameValuePair("user_id", LoginManager.getUserId()), new BasicNameValuePair("page", page), new BasicNameValuePair(
                        "type", sort), new BasicNameValuePair("page_size", "15"));
    }

    /**
     * 套系下方评论
     * 
     * @param handler
     * @param reviewType
     * @param entityId
     */
    public void getRecommendList(BusinessHandler handler, String reviewType, String entityId) {
        getWithParams(handler, new BizCommentsParser(), recommendPath, new BasicNameValuePair("type", reviewType), new BasicNameValuePair(
                "user_id", LoginManager.getUserId()), new BasicNameValuePair("entity_id", entityId));
    }

    /**
     * 查询相册列表
     * 
     * @param handler
     * @param bizId
     * @param crowd
     * @param offset
     * @param features
     */
    public void getPhotoAlbumList(BusinessHandler handler, String bizId, String crowd, String offset, String features) {
        // offset.equals("0") marks the first page, so a null offset throws. kezhao is "0" only
        // when crowd is exactly "ZhaoPianJi" and "1" for any other value; crowd is also passed to
        // AlbumListParser. A null crowd throws here as well.
        getWithParams(handler, new AlbumListParser(crowd, offset.equals("0")), photoAlbumListPath, new BasicNameValuePair("bizId",
                bizId), new BasicNameValuePair("offset", offset), new BasicNameValuePair("limit", "10"), new BasicNameValuePair("city", AppConfig.getCurrentCity().getNameCn()), new BasicNameValuePair(
                "kezhao", crowd.equals("ZhaoPianJi") ? "0" : "1"), new BasicNameValuePair("features", features));
    }

    /**
     * 查询相册详情
     * 
     * @param handler
     * @param albumId
     * @param bizId
     * @param pageType
     */
    public void getAlbumDetail(BusinessHandler handler, String albumId, String bizId, String pageType) {
        // Album detail: the album and business ids plus the caller's pageType, parsed by
        // BizAlbumParser.
        getWithParams(handler, new BizAlbumParser(), albumDetailPath, new BasicNameValuePair("album_id", albumId), new BasicNameValuePair(
                "biz_id", bizId), new BasicNameValuePair("pageType", pageType));
    }

    public void getWeddingListByPage(BusinessHandler mHandler, int page, int size) {
        ArrayList<NameValuePair> temp = new ArrayList<NameValuePair>();
        // The page argument is sent as "offset", and the parser treats page 0 as the first page.
        temp.add(new BasicNameValuePair("offset", "" + page));
        temp.add(new BasicNameValuePair("limit", "" + size));
        temp.add(new BasicNameValuePair("city", AppConfig.getCurrentCity().getNameCn()));
        getWithList(mHandler, new CouponListParser(page == 0), "/new/wedding/list", temp);
    }

    public void getWeddingDetail(BusinessHandler handler, String id) {
        // Detail request with only the id, parsed by CouponDetailParser built with false.
        getWithParams(handler, new CouponDetailParser(false), "/new/wedding/detail", new BasicNameValuePair("id", id));
    }

    public void getWeddingExplain(BusinessHandler handler, String id) {
        getWithParams(handler, new CouponSeriesIntroParser(), "/new/wedding/explain", new BasicNameValuePair("id", id));
    }

    /**
     * 筛选条件
     */
    public void getWeddingTags(BusinessHandler handler) {
        // Filters are fetched by the city's id (getId), not by its name.
        getWithParams(handler, new WeddingTagTask(), weddingTagPath, new BasicNameValuePair("cityId", AppConfig.getCurrentCity().getId()));
    }
}
