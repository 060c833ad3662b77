package unnamed;

import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 婚品相关接口
 */
public class HunPinRequest extends ApiClient {

    /**
     * Constructor.
     */
    public HunPinRequest() {
    }

    /**
     * Constructor.
     * @param options request options.
     */
    public HunPinRequest(RequestOptions options) {
        super(options);
    }

    /**
     * 按分类加载热门推荐
     * @param ctrl controller.
     * @param offset offset.
     * @param limit limit.
     * @param categoryIds param
     */
    public void loadByCategory(BusinessHandler ctrl, int offset, int limit, String categoryIds) {
        // Category and tag loads share loadList and one endpoint. They differ only in the extra
        // filter pair.
        loadList(ctrl, offset, limit, new BasicNameValuePair("categoryIds", categoryIds));
    }

    /**
     * 按标签加载热门推荐
     * @param ctrl controller.
     * @param offset offset.
     * @param limit limit.
     * @param tagIds param
     */
    public void loadByTag(BusinessHandler ctrl, int offset, int limit, String tagIds) {
        loadList(ctrl, offset, limit, new BasicNameValuePair("tagIds", tagIds));
    }

    /**
     * 加载热门推荐
     * @param ctrl controller.
     * @param offset offset.
     * @param limit limit.
     * @param nvps params
     */
    private void loadList(BusinessHandler ctrl, int offset, int limit,
            BasicNameValuePair... nvps) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // offset and limit always come first, followed by any extra pairs in call order. For
        // example, offset 0 and limit 20 send "0" and "20".
        params.add(new BasicNameValuePair("offset", "" + offset));
        params.add(new BasicNameValuePair("limit", "" + limit));

        // A null varargs array adds no extra pairs, so only offset and limit are sent.
        if (nvps != null) {
            for (BasicNameValuePair pair : nvps) {
                params.add(pair);
            }
        }

        // loadHot uses the same endpoint, but adds flag "hot" and parses with a different parser.
        getWithList(ctrl, new ProductListModelParser(), "/new/hunpin/list", params);
    }

    // 我的喜欢

    /**
     * 加载我的收藏
     * @param ctrl controller.
     * @param offset offset
     * @param limit limit
     */
    public void loadMyFavorites(BusinessHandler ctrl, int offset, int limit) {
        // My favorites pages with the same offset and limit pair as the public list, plus the user
        // id.
        getWithParams(ctrl, new ProductListModelParser(), "/new/hunpin/myFav", new NameValuePair[]{
                new BasicNameValuePair("offset", "" + offset),
                new BasicNameValuePair("limit", "" + limit),
                new BasicNameValuePair("user_id", LoginManager.getUserId())});
    }

    /**
     * 标签列表
     * @param ctrl controller.
     * @param catId 分类id
     */
    public void loadTagList(BusinessHandler ctrl, String catId) {
        getWithParams(ctrl, new TagListResponse(), "/new/hunpin/tagList",
                new NameValuePair[]{new BasicNameValuePair("catId", catId)});
    }

    /**
     * 热门推荐详情
     * @param ctrl controller.
     * @param id id
     */
    public void loadDetail(BusinessHandler ctrl, String id) {
        getWithParams(ctrl, new ProductDetailParser(), "/new/hunpin/detail",
                new NameValuePair[]{
                        new BasicNameValuePair("user_id", LoginManager.getUserId()),
                        new BasicNameValuePair("id", id)});
    }

    /**
     * 加载热门推荐相关推荐
     * @param ctrl controller
     * @param id 详情ID
     * @param tag 标签ID
     */
    public void loadRecommend(BusinessHandler ctrl, String id, String tag) {
        getWithParams(ctrl, new ProductItemsParser(), "/new/hunpin/recommend",
                new NameValuePair[]{new BasicNameValuePair("id", id), new BasicNameValuePair("tagId", tag)});
    }

    /**
     * 热门收藏
     * @param ctrl controller
     * @param id id
     * @param fav 收藏flag
     */
    public void setFavorite(BusinessHandler ctrl, String id, boolean fav) {
        // When fav is true, the del pair is still built, but with a null value.
        postWithParams(ctrl, new CodeMsgParser(), "/new/hunpin/hunPinFav", new BasicNameValuePair(
                "id", id), new BasicNameValuePair("user_id", LoginManager.getUserId()),
                //当fav为false时传del=1，表示删除
                new BasicNameValuePair("del", fav ? null : "1"));
    }

    /**
     * 评论列表
     * @param ctrl controller.
     * @param mid Mid
     * @param offset offset
     * @param limit limit
     * @param page 当前页码
     */
    public void loadComments(BusinessHandler ctrl, String mid, int offset, int limit, int page) {
        // The parser receives true only for offset 0, which is the first page. page is sent
        // alongside offset and limit.
        getWithParams(ctrl, new DiscoveryReplyParser(offset == 0), "/new/hunpin/commentList",
                new NameValuePair[]{new BasicNameValuePair("mid", mid),
                        new BasicNameValuePair("user_id", LoginManager.getUserId()),
                        new BasicNameValuePair("offset", "" + offset),
                        new BasicNameValuePair("limit", "" + limit),
                        new BasicNameValuePair("page", "" + page)});
    }

    /**
     * 评论列表
     * @param ctrl controller.
     * @param id ProductId
     * @param offset offset
     * @param limit limit
     * @param page 当前页码
     */
    public void loadCommentsById(BusinessHandler ctrl, String id, int offset, int limit, int page) {
        // Same endpoint as loadComments, but keyed by product "id" instead of "mid".
        getWithParams(ctrl, new DiscoveryReplyParser(offset == 0), "/new/hunpin/commentList",
                new NameValuePair[]{new BasicNameValuePair("id", id),
                        new BasicNameValuePair("user_id", LoginManager.getUserId()),
                        new BasicNameValuePair("offset", "" + offset),
                        new BasicNameValuePair("limit", "" + limit),
                        new BasicNameValuePair("page", "" + page)});
    }

    /**
     * 保存评论信息
     * @param ctrl controller.
     * @param mid mid
     * @param content 当前回复内容
     */
    public void saveComment(BusinessHandler ctrl, String mid, String content) {
        postWithParams(ctrl, new CodeMsgParser(), "/new/hunpin/commentSave",
                new BasicNameValuePair("mid", mid),
                new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("content", content));
    }

    /**
     * 保存评论信息
     * @param ctrl controller.
     * @param id Id
     * @param content 当前回复内容
     */
    public void saveCommentById(BusinessHandler ctrl, String id, String content) {
        // Same endpoint as saveComment, keyed by "id" instead of "mid".
        postWithParams(ctrl, new CodeMsgParser(), "/new/hunpin/commentSave",
                new BasicNameValuePair("id", id),
                new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("content", content));
    }

    private static final String EXPLORE_INDEX = "/new/hunpin/index_2";

    /**
     * 加载首页
     * @param ctrl controller.
     */
    public void loadIndex(BusinessHandler ctrl) {
        // The index is chosen by the current city's short name, sent as "city_name".
        getWithParams(ctrl, new DiscoveryParser(), EXPLORE_INDEX,
                new NameValuePair[]{new BasicNameValuePair("city_name",
                        AppConfig.getCurrentCity().getShortName())});
    }

    /**
     * 按mid加载详情
     * @param ctrl controller.
     * @param mid mid
     */
    public void loadDetailByMid(BusinessHandler ctrl, String mid) {
        // Shares the detail endpoint with loadDetail, but is keyed by mid and parsed into a
        // magazine.
        getWithParams(ctrl, new MagazineParser(), "/new/hunpin/detail",
                new NameValuePair[]{new BasicNameValuePair("user_id", LoginManager.getUserId()),
                    new BasicNameValuePair("mid", mid)});
    }

    /**
     * 热门推荐
     * @param ctrl controller.
     * @param offset offset
     * @param limit limit
     */
    public void loadHot(BusinessHandler ctrl, int offset, int limit) {
        // flag "hot" selects the hot list. As in the comment loads, the parser gets true only when
        // offset is 0.
        getWithParams(ctrl, new ProductPageParser(offset == 0), "/new/hunpin/list",
                new NameValuePair[]{new BasicNameValuePair("flag", "hot"), new BasicNameValuePair(
                        "offset", "" + offset), new BasicNameValuePair("limit", "" + limit)});
    }

}
