/*
 * Shows paged search results for one keyword in a swipe-to-refresh list, either across all service
 * types (type 0, the mixed search) or for a single type. View creation reads the type and keyword
 * from the arguments, builds the list, adapter and controller, and starts a first load.
 * Pull-to-refresh starts again at page 1, and the scroll listener's onLoadMore asks for the next
 * page. Each load calls the search controller. Its handler parses the JSON reply, picks the
 * section for the type, attaches a typed extra object to each result, appends the results to the
 * list and redraws through showResults. The page, results, dropped and total fields carry over
 * between loads, so a reset clears them before a new first page.
 */
package com.torvara.android.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.search.CarSearchExtra;
import com.torvara.android.model.search.CeremoniesSearchExtra;
import com.torvara.android.model.search.CeremoniesSeriesSearchExtra;
import com.torvara.android.model.search.ClothingSearchExtra;
import com.torvara.android.model.search.HotelSearchExtra;
import com.torvara.android.model.search.LvPaiExtra;
import com.torvara.android.model.search.LvPaiSeriesSearchExtra;
import com.torvara.android.model.search.SearchResult;
import com.torvara.android.model.search.WeddingSearchExtra;
import com.torvara.android.model.search.WeddingSeriesSearchExtra;
import com.torvara.android.widget.swiperefresh.SwipeRefreshLayout;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.BusinessController;
import unnamed.FooterAdapter;
import unnamed.ListDividerDecoration;
import unnamed.SearchResultAdapter;
import unnamed.ResultCode;

/**
 * Create it through newInstance so that the type and keyword arguments exist when setupViews reads
 * them during view creation.
 */
public class SearchResultFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * List handed to the adapter in setupViews and never reassigned afterwards. Loads only append
     * to it or clear it in place, then call notifyDataSetChanged so the adapter redraws.
     */
    private List<SearchResult> results;
    private SearchResultAdapter resultAdapter;
    private ProgressBar progressBar;
    private TextView networkErrorView;
    private TextView emptyView;

    private BusinessController businessController;

    /**
     * Page number sent with each request, starting at 1. onLoadMore increments it before loading,
     * a reset sets it back to 1, and a failed load that is not a reset decrements it so the next
     * attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Sent as a string with every request. The footer example in showResults assumes these 15
     * items per page.
     */
    private String pageSize = "15";
    private String keyword;
    /**
     * "1" for the mixed search (type 0) and "0" for any single type, set in readArguments and
     * passed with every request.
     */
    private String mixMode;

    /**
     * Type from the arguments. 0 reads the mix section; 1, 5, 7, 11, 555 and 666 each read their
     * own section of the reply. Any other value matches no case in onDataReceived, so nothing is
     * added or shown.
     */
    private int type;

    /**
     * Item count the server reports for the current section. Each parse that reaches a list
     * overwrites it, and showResults compares it with the shown plus dropped count to decide on
     * the end footer.
     */
    private int total;

    /**
     * Mixed search items removed for an unknown service type since the last reset.
     */
    private int dropped;

    @Override
    public Object getAnalyticsScreenName() {
        return "SearchResultFragment";
    }

    /**
     * Puts type and keyword into the arguments bundle under the keys that readArguments reads
     * back.
     */
    public static SearchResultFragment newInstance(int type, String keyword) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container is not used to resolve the root's layout
        // params, and the view is attached only when it is returned.
        View view = inflater.inflate(R.layout.search_result_list_layout, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        networkErrorView = (TextView) view.findViewById(R.id.tv_network_error);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads from page 1 as a reset but without the full-screen progress bar.
        // The swipe spinner is stopped later by showResults or onErrorReceived.
        refreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData(true, false);
            }
        });
        // Must run after the lookups above, because setupViews configures recyclerView and the
        // first load toggles progressBar.
        setupViews();
        return view;
    }

    /**
     * Reads what newInstance stored. Example: newInstance(0, kw) gives mixMode "1", and
     * newInstance(7, kw) gives mixMode "0".
     */
    private void readArguments() {
        keyword = getArguments().getString("keyword");
        this.type = getArguments().getInt("type");
        if (type == 0) {
            mixMode = "1";
        } else {
            mixMode = "0";
        }
    }

    /**
     * Order matters: the arguments must be read and the results list, controller and adapter must
     * exist before the first loadData, which touches all of them. That first load is a reset with
     * the progress bar shown.
     */
    private void setupViews() {
        readArguments();
        results = new ArrayList<>();
        // One controller, built with default request options, serves every request this fragment
        // makes.
        businessController = new BusinessController(new ApiClient.RequestOptions().build());
        resultAdapter = new SearchResultAdapter(getActivity(), results);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), 1));
        recyclerView.setAdapter(resultAdapter);
        // The listener gets the layout manager cast to LinearLayoutManager, so the manager set
        // just above must stay of that class.
        recyclerView.addOnScrollListener(new FooterAdapter.LoadMoreListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent. If this load fails,
                // onErrorReceived steps it back.
                page++;
                loadData(false, false);
            }
        });
        loadData(true, true);
    }


    /**
     * reset true starts over at page 1 with an empty list and dropped at 0, and false appends the
     * next page. showLoading true hides the list behind the progress bar, and false keeps the list
     * visible. The request reads the current page field, so callers set it first. The reply
     * arrives asynchronously in the anonymous BusinessHandler, which either appends and calls
     * showResults or calls onErrorReceived.
     */
    private void loadData(final boolean reset, boolean showLoading) {
        if (showLoading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Clearing happens before the request, so the visible list empties at once. dropped is
        // zeroed together with it, so the footer check in showResults counts only the pages loaded
        // since this reset.
        if (reset) {
            page = 1;
            results.clear();
            dropped = 0;
            resultAdapter.notifyDataSetChanged();
        }
        // The handler gets this fragment as its constructor argument, and reset is final so both
        // callbacks can read it. Request arguments after the handler: keyword, the type as a
        // string (or empty for the mixed search), an empty string, mixMode, the current city id,
        // page as a string and pageSize.
        businessController.search(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object obj) {
                try {
                    // Only a response whose code is 1 and whose data parses gets shown. An
                    // exception while parsing is caught at the end, printed and handled as an
                    // error. This includes a missing code or total, which fails when
                    // unboxed.
                    JSONObject json = JSON.parseObject(String.valueOf(obj));
                    if (json.getInteger("code") == 1) {
                        // data holds a JSON string that is parsed a second time. If it parses to
                        // null, nothing is appended and neither showResults nor onErrorReceived
                        // runs.
                        JSONObject jsData = JSON.parseObject(json.getString("data"));
                        if (jsData != null) {
                            List<SearchResult> rs = null;
                            JSONObject jsObj = null;
                            // Each case reads its own key of data (mix, hotels, weddings,
                            // ceremonies, suit, cars or travel), and that key must hold an object
                            // with total and list. If the key is empty or has no list, the case
                            // ends without showing anything.
                            switch (type) {
                                case 0:
                                    String jsMix = jsData.getString("mix");
                                    if (!TextUtils.isEmpty(jsMix)) {
                                        jsObj = JSON.parseObject(jsMix);
                                        if (jsObj != null && jsObj.getString("list") != null) {
                                            // total is unboxed before the list is parsed, so a
                                            // section with a list but no total throws and ends in
                                            // onErrorReceived through the catch.
                                            total = jsObj.getInteger("total");
                                            rs = JSON.parseArray(jsObj.getString("list"), SearchResult.class);
                                            if (rs != null) {
                                                // The size is taken before unknown types are
                                                // removed, so fetched minus the final size is the
                                                // number dropped from this page.
                                                int fetched = rs.size();
                                                Iterator<SearchResult> iterator = rs.iterator();
                                                while (iterator.hasNext()) {
                                                    SearchResult searchResult = iterator.next();
                                                    // serviceType is a string turned into an int. A null
                                                    // or non-numeric value throws, and the whole reply
                                                    // is then handled as an error by the catch.
                                                    switch (Integer.valueOf(searchResult.getServiceType())) {
                                                        case 1:
                                                            if (!TextUtils.isEmpty(searchResult.getJson()))
                                                                searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), HotelSearchExtra.class));
                                                            break;
                                                        case 5:
                                                            if (!TextUtils.isEmpty(searchResult.getJson())) {
                                                                // A switch on a null classType throws
                                                                // NullPointerException, which the outer catch turns
                                                                // into an error. Class types not listed keep no data
                                                                // object but stay in the list.
                                                                switch (searchResult.getClassType()) {
                                                                    case "1":
                                                                        searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), WeddingSearchExtra.class));
                                                                        break;
                                                                    case "2":
                                                                        // Wedding class types 2 and 3 both parse into the
                                                                        // series extra.
                                                                        searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), WeddingSeriesSearchExtra.class));
                                                                        break;
                                                                    case "3":
                                                                        searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), WeddingSeriesSearchExtra.class));
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        case 7:
                                                            if (!TextUtils.isEmpty(searchResult.getJson())) {
                                                                switch (searchResult.getClassType()) {
                                                                    case "1":
                                                                        // Ceremony results only have class types 1 and 3
                                                                        // handled, so type 2 keeps no data object.
                                                                        searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), CeremoniesSearchExtra.class));
                                                                        break;
                                                                    case "3":
                                                                        searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), CeremoniesSeriesSearchExtra.class));
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        case 666:
                                                            if (!TextUtils.isEmpty(searchResult.getJson())) {
                                                                searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), ClothingSearchExtra.class));
                                                            }
                                                            break;
                                                        case 11:
                                                            if (!TextUtils.isEmpty(searchResult.getJson())) {
                                                                searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), CarSearchExtra.class));
                                                            }
                                                            break;
                                                        case 555:
                                                            if (!TextUtils.isEmpty(searchResult.getJson())) {
                                                                switch (searchResult.getClassType()) {
                                                                    case "1":
                                                                        // Class type 1 parses into LvPaiExtra, and types 2
                                                                        // and 3 both parse into the series extra.
                                                                        searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), LvPaiExtra.class));
                                                                        break;
                                                                    case "2":
                                                                        searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), LvPaiSeriesSearchExtra.class));
                                                                        break;
                                                                    case "3":
                                                                        searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), LvPaiSeriesSearchExtra.class));
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        default:
                                                            // unknown service types are dropped from the mixed list
                                                            iterator.remove();
                                                            break;

                                                    }

                                                }
                                                // Example: 15 fetched and 2 removed for unknown
                                                // types, so dropped grows by 2, 13 are appended, and
                                                // showResults can still match total.
                                                dropped += fetched - rs.size();
                                                results.addAll(rs);
                                                showResults();
                                            }
                                        }
                                    }
                                    break;
                                // Single-type branches attach extras only to results whose
                                // serviceType string equals the requested type. Other results are
                                // kept without a data object and are not counted in dropped.
                                case 1:
                                    String jsHotels = jsData.getString("hotels");
                                    if (!TextUtils.isEmpty(jsHotels)) {
                                        jsObj = JSON.parseObject(jsHotels);
                                        if (jsObj != null && jsObj.getString("list") != null) {
                                            total = jsObj.getInteger("total");
                                            rs = JSON.parseArray(jsObj.getString("list"), SearchResult.class);
                                            if (rs != null) {
                                                for (SearchResult searchResult : rs) {
                                                    if (String.valueOf(1).equals(searchResult.getServiceType()))
                                                        if (!TextUtils.isEmpty(searchResult.getJson()))
                                                            searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), HotelSearchExtra.class));
                                                }
                                                results.addAll(rs);
                                                showResults();
                                            }
                                        }
                                    }
                                    break;
                                case 5:
                                    String jsWeddings = jsData.getString("weddings");
                                    if (!TextUtils.isEmpty(jsWeddings)) {
                                        jsObj = JSON.parseObject(jsWeddings);
                                        if (jsObj != null && jsObj.getString("list") != null) {
                                            total = jsObj.getInteger("total");
                                            rs = JSON.parseArray(jsObj.getString("list"), SearchResult.class);
                                            if (rs != null) {
                                                for (SearchResult searchResult : rs) {
                                                    // Same class-type mapping as the mixed branch: 1
                                                    // gets the wedding extra, and 2 and 3 get the series
                                                    // extra.
                                                    if (String.valueOf(5).equals(searchResult.getServiceType()))
                                                        if (!TextUtils.isEmpty(searchResult.getJson())) {
                                                            switch (searchResult.getClassType()) {
                                                                case "1":
                                                                    searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), WeddingSearchExtra.class));
                                                                    break;
                                                                case "2":
                                                                    searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), WeddingSeriesSearchExtra.class));
                                                                    break;
                                                                case "3":
                                                                    searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), WeddingSeriesSearchExtra.class));
                                                                    break;
                                                            }
                                                        }

                                                }
                                                results.addAll(rs);
                                                showResults();
                                            }
                                        }
                                    }
                                    break;
                                case 7:
                                    String jsCeremonies = jsData.getString("ceremonies");
                                    if (!TextUtils.isEmpty(jsCeremonies)) {
                                        jsObj = JSON.parseObject(jsCeremonies);
                                        if (jsObj != null && jsObj.getString("list") != null) {
                                            total = jsObj.getInteger("total");
                                            rs = JSON.parseArray(jsObj.getString("list"), SearchResult.class);
                                            if (rs != null) {
                                                for (SearchResult searchResult : rs) {
                                                    // As in the mixed branch, only class types 1 and 3
                                                    // get a ceremony extra.
                                                    if (String.valueOf(7).equals(searchResult.getServiceType()))
                                                        if (!TextUtils.isEmpty(searchResult.getJson())) {
                                                            switch (searchResult.getClassType()) {
                                                                case "1":
                                                                    searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), CeremoniesSearchExtra.class));
                                                                    break;
                                                                case "3":
                                                                    searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), CeremoniesSeriesSearchExtra.class));
                                                                    break;
                                                            }
                                                        }

                                                }
                                                results.addAll(rs);
                                                showResults();
                                            }
                                        }
                                    }
                                    break;
                                case 666:
                                    String jsSuit = jsData.getString("suit");
                                    if (!TextUtils.isEmpty(jsSuit)) {
                                        jsObj = JSON.parseObject(jsSuit);
                                        if (jsObj != null && jsObj.getString("list") != null) {
                                            total = jsObj.getInteger("total");
                                            rs = JSON.parseArray(jsObj.getString("list"), SearchResult.class);
                                            if (rs != null) {
                                                for (SearchResult searchResult : rs) {
                                                    if (String.valueOf(666).equals(searchResult.getServiceType()))
                                                        if (!TextUtils.isEmpty(searchResult.getJson()))
                                                            searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), ClothingSearchExtra.class));
                                                }
                                                results.addAll(rs);
                                                showResults();
                                            }
                                        }
                                    }
                                    break;
                                case 11:
                                    String jsCars = jsData.getString("cars");
                                    if (!TextUtils.isEmpty(jsCars)) {
                                        jsObj = JSON.parseObject(jsCars);
                                        if (jsObj != null && jsObj.getString("list") != null) {
                                            total = jsObj.getInteger("total");
                                            rs = JSON.parseArray(jsObj.getString("list"), SearchResult.class);
                                            if (rs != null) {
                                                for (SearchResult searchResult : rs) {
                                                    if (String.valueOf(11).equals(searchResult.getServiceType()))
                                                        if (!TextUtils.isEmpty(searchResult.getJson()))
                                                            searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), CarSearchExtra.class));
                                                }
                                                results.addAll(rs);
                                                showResults();
                                            }
                                        }
                                    }
                                    break;
                                case 555:
                                    String jsTravel = jsData.getString("travel");
                                    if (!TextUtils.isEmpty(jsTravel)) {
                                        jsObj = JSON.parseObject(jsTravel);
                                        if (jsObj != null && jsObj.getString("list") != null) {
                                            total = jsObj.getInteger("total");
                                            rs = JSON.parseArray(jsObj.getString("list"), SearchResult.class);
                                            if (rs != null) {
                                                for (SearchResult searchResult : rs) {
                                                    // Same class-type mapping as the mixed branch for
                                                    // 555.
                                                    if (String.valueOf(555).equals(searchResult.getServiceType()))
                                                        if (!TextUtils.isEmpty(searchResult.getJson())) {
                                                            switch (searchResult.getClassType()) {
                                                                case "1":
                                                                    searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), LvPaiExtra.class));
                                                                    break;
                                                                case "2":
                                                                    searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), LvPaiSeriesSearchExtra.class));
                                                                    break;
                                                                case "3":
                                                                    searchResult.setDataObject(JSON.parseObject(searchResult.getJson(), LvPaiSeriesSearchExtra.class));
                                                                    break;
                                                            }
                                                        }

                                                }
                                                results.addAll(rs);
                                                showResults();
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    } else {
                        // A reply whose code is not 1 is handled the same way as a failed request.
                        onErrorReceived(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure, including one part-way through a page, ends here after
                    // the stack trace is printed. In that case nothing from this reply is
                    // appended, because the append comes after the loop.
                    onErrorReceived(null);
                }
            }

            // Stops both the spinner and the progress bar. For a reset, the empty list is hidden
            // behind the network error text. For a load-more, page is stepped back and the items
            // already loaded stay visible, so the next onLoadMore asks for the same page again.
            @Override
            public void onErrorReceived(ResultCode error) {
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (reset) {
                    recyclerView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.VISIBLE);
                } else {
                    page--;
                    recyclerView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                }
            }
        }, keyword, type == 0 ? "" : String.valueOf(type), "", mixMode, AppConfig.getCurrentCity().getId()
                , page + "", pageSize);
    }

    /**
     * Runs after each successful append. It hides the progress and error views and shows either
     * the list or the empty view, depending on whether results holds anything. Example: a reset
     * whose first page parses to an empty list shows the empty view.
     */
    private void showResults() {
        refreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        if (results.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        resultAdapter.notifyDataSetChanged();
        // The end footer shows only when the count plus dropped items equals total exactly. Example: total 32 with 15
        // per page. After two pages, 30 items hide the footer, and the third page brings 32 and
        // shows it.
        if (results.size() + dropped == total) {
            resultAdapter.showFooter(false, "没有更多了");
        } else {
            resultAdapter.hideFooter();
        }
    }
}
