/*
 * Queries wedding photo goods, albums, commodities, goods lists, tags and a new-item list, each
 * with a fixed path and a matching parser. Several calls add travelFlag "1" or the current city
 * from AppConfig. Offsets given as int are formatted with NumberParser. Where the caller supplies
 * a filter list, it is appended after the fixed parameters.
 */
package unnamed;

import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeddingApi extends ApiClient {

    private final String photoGoodsPath = "/new/wedding/photogoods";
    private final String photoAlbumPath = "/new/wedding/photoalbum";
    private final String lpFilterTagPath = "/new/wedding/lpfiltertag";
    private final String commodityPath = "/new/wedding/commodity";
    private final String lvPaiTagPath = "/new/wedding/lvpaitag";
    private final String goodsListPath = "/new/wedding/goodslist";
    private final String lpTagPath = "/new/wedding/lptag";
    private final String newListPath = "/new/wedding/newlist";

    public WeddingApi(RequestOptions options) {
        super(options);
    }

    public WeddingApi() {
    }

    public void getPhotoGoods(BusinessHandler handler, int offset, ArrayList<NameValuePair> filters) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // offset is always sent first. The caller's filters follow in their own order and must not
        // be null, since addAll on null throws.
        params.add(new BasicNameValuePair("offset", NumberParser.format(offset)));
        params.addAll(filters);

        // The parser gets true only for offset 0, so it can tell the first page from later pages.
        getWithList(handler, new PhotoGoodsParser(offset == 0), photoGoodsPath, params);
    }
    public void getPhotoAlbum(BusinessHandler handler, String goodsId, String scene, int offset, String travelDestAll) {
        // Sends kezhao "1" when scene equals the KEZHAO label and "0" otherwise. A null scene
        // throws here.
        String isKezhao = (scene.equals(RegSceneType.KEZHAO.getLabel())) ? "1" : "0";
        // Page size is fixed at 10 for albums.
        getWithParams(handler, new PhotoAlbumParser(offset == 0), photoAlbumPath
                , new BasicNameValuePair("bizId", goodsId)
                , new BasicNameValuePair("offset", NumberParser.format(offset))
                , new BasicNameValuePair("limit", "10")
                , new BasicNameValuePair("kezhao", isKezhao)
                , new BasicNameValuePair("travelDestAll", travelDestAll));
    }
    public void getCommodity(BusinessHandler handler, String goodsId, String commodityId) {
        // Adds the logged-in user id and the current city's getNameCn value, both read at call
        // time.
        getWithParams(handler, new CommodityParser(), commodityPath
                , new BasicNameValuePair("biz_id", goodsId)
                , new BasicNameValuePair("com_id", commodityId)
                , new BasicNameValuePair("user_id", LoginManager.getUserId())
                , new BasicNameValuePair("travelFlag", "1")
                , new BasicNameValuePair("city", AppConfig.getCurrentCity().getNameCn()));
    }
    public void getGoodsList(BusinessHandler handler, String goodsId, String commodityId, String offset) {
        // offset is passed as a string unchanged and the page size is fixed at 15, unlike the int
        // offsets formatted elsewhere in this class.
        getWithParams(handler, new SeriesListParser(), goodsListPath
                , new BasicNameValuePair("bizId", goodsId)
                , new BasicNameValuePair("goodsId", commodityId)
                , new BasicNameValuePair("offset", offset)
                , new BasicNameValuePair("limit", "15")
                , new BasicNameValuePair("travelFlag", "1"));
    }
    public void getLpTags(BusinessHandler handler) {
        // Tags are requested for the current city's id only.
        getWithParams(handler, new LpTagParser(), lpTagPath
                , new BasicNameValuePair("cityId", AppConfig.getCurrentCity().getId()));
    }
    public void getNewList(BusinessHandler handler, int offset, String category, ArrayList<NameValuePair> filters) {

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The offset argument is sent under the name "page", and the parser gets no first-page
        // flag, unlike getPhotoGoods.
        params.add(new BasicNameValuePair("page", NumberParser.format(offset)));
        params.add(new BasicNameValuePair("keyword", category));
        params.add(new BasicNameValuePair("travelFlag", "1"));
        // As in getPhotoGoods, a null filter list throws in addAll.
        params.addAll(filters);

        getWithList(handler, new WeddingBizListParser(), newListPath, params);
    }



}
