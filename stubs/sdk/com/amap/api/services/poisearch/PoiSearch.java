package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.torvara.stubs.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Stand-in for AMap's POI search (com.amap.api.services.poisearch.PoiSearch). searchPOIAsyn asks
 * the stand-in server, through the proxy of the developer settings (com.torvara.stubs.StandIn):
 * GET http://restapi.amap.example/place/search?keywords=&types=&city=&citylimit=&page=&size=, which
 * answers {"code":1000,"pois":[{"poiId","title","snippet","adName","latitude","longitude"}]}.
 * The result comes on the main thread with the answer's code (1000 = found); no server, a failed
 * call or an unreadable answer give code 1802 and no result.
 */
public class PoiSearch {

    /** Code of a search that could not reach the server or read its answer. */
    static final int ERROR_NETWORK = 1802;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean cityLimit;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code;
                try {
                    String url = "http://restapi.amap.example/place/search?keywords=" + enc(query.keyword)
                            + "&types=" + enc(query.type) + "&city=" + enc(query.city)
                            + "&citylimit=" + query.cityLimit + "&page=" + query.pageNum + "&size=" + query.pageSize;
                    JSONObject answer = new JSONObject(StandIn.httpGet(url));
                    code = answer.optInt("code", ERROR_NETWORK);
                    ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                    JSONArray array = answer.optJSONArray("pois");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        LatLonPoint point = o.has("latitude")
                                ? new LatLonPoint(o.optDouble("latitude"), o.optDouble("longitude")) : null;
                        pois.add(new PoiItem(o.optString("poiId"), point, o.optString("title"),
                                o.optString("snippet"), o.optString("adName")));
                    }
                    result = new PoiResult(pois);
                } catch (Exception e) {
                    code = ERROR_NETWORK;
                }
                final PoiResult found = result;
                final int errorCode = code;
                StandIn.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(found, errorCode);
                        }
                    }
                }, 0);
            }
        }).start();
    }

    private static String enc(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
