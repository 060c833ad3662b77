/*
 * Shows the user's cards as a list that can be narrowed by a status filter picked from a popup.
 * loadCards requests the card list for the current city, and filterCards then reads the lists from
 * the registry entry keyed "33", picks one by filter index and binds it through CardAdapter.
 * Tapping a row opens the detail screen with that card. Pull-to-refresh and events posted to the
 * "card_list_refresh" hub both clear dataLoaded and reload. The popup's ChoiceAdapter fills
 * search_type, and itemClickListener stores the picked index in curpos and refilters.
 */
package com.torvara.android.view.card;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.card.CardDetail;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.CardListState;
import unnamed.DataObserver;
import unnamed.DensityUtil;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.UserCenterRequest;
import unnamed.ViewUtils;

/**
 * 我的卡券列表界面
 */
public class CardsListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set after a successful response; onRefresh and refreshObserver clear it before calling
     * loadCards so that a request is made.
     */
    private boolean dataLoaded = false;
    /**
     * Filter labels by popup position 0 to 6, filled by each ChoiceAdapter constructor, so it
     * stays empty until the popup first opens; later puts reuse the same keys and just overwrite
     * them.
     */
    private SparseArray<String> search_type = new SparseArray<String>();
    /**
     * Index of the current filter, reused after a network reload and passed to ChoiceAdapter to
     * highlight the selected row.
     */
    private int curpos = 0;
    private View errorView;
    private ListView listView;
    /**
     * List currently bound to listView, replaced by each filterCards call; CardAdapter and the row
     * click handler both index into it.
     */
    private ArrayList<CardDetail> carditems;
    private TextView choseView;
    private DxlTitleView titleView;
    private com.torvara.android.widget.swiperefresh.SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Fetched from the registry again on every filterCards call rather than held from startup.
     */
    private CardListState cardsManager;
    /**
     * Kept in a field so both the filter row click and the popup's own container click can dismiss
     * it.
     */
    private PopupWindow mPopupWindow;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.view_my_cash_cards_layout);
        listView = (ListView) findViewById(R.id.my_cards_listview);
        errorView = findViewById(R.id.error_no_cards);
        choseView = (TextView) findViewById(R.id.chose_type_tv);
        choseView.setOnClickListener(onClickListener);
        swipeRefreshLayout = (com.torvara.android.widget.swiperefresh.SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        loadingLayout = ((DxlLoadingLayout) findViewById(R.id.loadingLayout));
        titleView = (DxlTitleView) findViewById(R.id.titleView);
        titleView.setOnTitleClickListener(titleClickListener);
        // Paired with removeObserver in onDestroy.
        ObserverHub.getInstance("card_list_refresh").addObserver(refreshObserver);

        // loadingLayout and titleView must already be bound here, since the request callbacks and
        // filterCards both use them.
        loadCards();
    }

    /**
     * Fired by the "card_list_refresh" hub; clearing dataLoaded forces a network reload instead of
     * refiltering.
     */
    DataObserver refreshObserver = new DataObserver() {

        @Override
        public void onEvent(Object o) {
            dataLoaded = false;
            loadCards();
        }
    };
    private DxlLoadingLayout loadingLayout;
    DxlTitleView.OnTitleClickListener titleClickListener = new DxlTitleView.OnTitleClickListener() {

        @Override
        public void onRightClick2() {

        }

        @Override
        public void onRightClick1() {
            // filterCards shows this title button only when the first card list is non-empty.
            jumpActivity(CardInstructionsActivity.class);
        }

        @Override
        public boolean onLeftClick() {
            return false;
        }
    };

    /**
     * With data already loaded it stops the refresh spinner and refilters with index 0 (the first
     * list) without a request. Otherwise it asks UserCenterRequest for the card list of the
     * current city's short name with an empty second argument, showing progress on loadingLayout.
     */
    private void loadCards() {
        if (dataLoaded) {
            swipeRefreshLayout.setRefreshing(false);
            filterCards(0);
        } else {
            new UserCenterRequest(
                    new ApiClient.RequestOptions()
                            .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                            .setShowLoading(true)
                            .build()
            ).loadCardList(new BusinessHandler(this) {

                @Override
                public void onDataReceived(Object data) {
                    loadingLayout.cancleProgress();
                    swipeRefreshLayout.setRefreshing(false);
                    // The received object is not read; filterCards pulls the lists from the
                    // registry, and passing curpos keeps the user's chosen filter across reloads.
                    dataLoaded = true;
                    filterCards(curpos);
                }

                @Override
                public void onErrorReceived(ResultCode result) {
                    swipeRefreshLayout.setRefreshing(false);
                    // dataLoaded stays false, so the next refresh tries the network again.
                    loadingLayout.showErrorLoadFail();
                }
            }, AppConfig.getCurrentCity().getShortName(), "");
        }
    }

    /**
     * Title button visibility depends only on getFirstCards, whatever the index. Index mapping: 1
     * second, 2 third, 3 fourth, 4 sixth, 5 fifth, 6 seventh, and 0 or any other value the first
     * list; for example, picking popup row 4 binds getSixthCards.
     */
    protected void filterCards(int index) {
        cardsManager = (CardListState) ModelRegistry.getByKey("33");
        if (cardsManager.getFirstCards().size() > 0) {
            titleView.setRightBtnText("卡券说明");
            titleView.showRightButton(true);
        } else {
            titleView.setRightBtnText("");
            titleView.showRightButton(false);
        }
        switch (index) {
            case 1:
                carditems = cardsManager.getSecondCards();
                break;
            case 2:
                carditems = cardsManager.getThirdCards();
                break;
            case 3:
                carditems = cardsManager.getFourthCards();
                break;
            case 4:
                carditems = cardsManager.getSixthCards();
                break;
            case 5:
                carditems = cardsManager.getFifthCards();
                break;
            case 6:
                carditems = cardsManager.getSeventhCards();
                break;
            default:
                carditems = cardsManager.getFirstCards();
                break;
        }
        // A non-empty list hides both empty-state views and binds a new adapter, so rows always
        // reflect the list just chosen.
        if (carditems.size() > 0) {
            findViewById(R.id.no_card_info).setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            choseView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(new CardAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent itemIntent = new Intent(CardsListActivity.this, CardDetailActivity.class);
                    // The CardDetail at the clicked position is cast to Serializable and sent
                    // under the key "cardDetail".
                    itemIntent.putExtra("cardDetail", (Serializable) carditems.get(position));
                    jumpActivity(itemIntent);
                }
            });
        } else {
            // An empty list at index 0 means no cards at all, so the filter label is hidden along
            // with the list and errorView is shown. An empty list at another index keeps the
            // filter label and shows no_card_info, so the user can still pick another filter.
            if (index == 0) {
                errorView.setVisibility(View.VISIBLE);
                findViewById(R.id.chose_type_tv).setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            } else {
                findViewById(R.id.no_card_info).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds carditems to rows; getItem returns the position rather than the card.
     */
    class CardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return carditems.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Holder pattern: a recycled row keeps its looked-up TextViews in the tag, so
            // findViewById runs only once per inflated row.
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CardsListActivity.this).inflate(R.layout.my_cards_item, null);
                holder.price = (TextView) convertView.findViewById(R.id.text_price);
                holder.title = (TextView) convertView.findViewById(R.id.text_title);
                holder.status = (TextView) convertView.findViewById(R.id.text_status);
                holder.validDate = (TextView) convertView.findViewById(R.id.text_valid_date);
                holder.useRule = (TextView) convertView.findViewById(R.id.text_use_rule);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CardDetail detail = carditems.get(i);
            // The span covers only index 0 to 1, the currency sign; for example, price "50"
            // becomes "￥50" with only "￥" in the text_13_5_ffffff style.
            SpannableString price = new SpannableString("￥" + detail.getPrice());

            price.setSpan(new TextAppearanceSpan(CardsListActivity.this, R.style.text_13_5_ffffff), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(price);
            // Status "4" or "6" gets the gray price background; equals is called on the constant,
            // so a null status falls through to the normal background.
            if ("4".equals(detail.getStatus()) || "6".equals(detail.getStatus())) {
                holder.price.setBackgroundResource(R.drawable.card_item_price_bg_gray);
            } else {
                holder.price.setBackgroundResource(R.drawable.card_item_price_bg);
            }
            holder.status.setText(detail.getStatus_name());
            holder.title.setText(detail.getName());
            holder.validDate.setText(detail.getValid_from() + "至" + detail.getValid_to());
            // A non-empty getOnly wins. Otherwise the text follows the city count: 3 cities give
            // "3个城市" plus the business type plus "可用", 1 city gives "仅限" plus that city's name,
            // and 0 sets empty text, which also clears a recycled row.
            if (TextUtils.isEmpty(detail.getOnly())) {
                if (detail.getCityInfos().size() > 1) {
                    holder.useRule.setText(detail.getCityInfos().size() + "个城市" + detail.getBiz_type_name() + "可用");
                } else if (detail.getCityInfos().size() == 1) {
                    holder.useRule.setText("仅限" + detail.getCityInfos().get(0).getNameCn() + detail.getBiz_type_name() + "可用");
                } else {
                    holder.useRule.setText("");
                }
            } else {
                holder.useRule.setText(detail.getOnly());
            }
            return convertView;
        }
    }

    /**
     * Swaps the right-side compound drawable of the filter label to show whether the popup is open
     * or closed.
     */
    private void setArrowDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        choseView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Builds a new popup on every click: a translucent gray container with a divider and the
     * choice list, placed just below choseView and sized to the rest of the screen. With a screen
     * height of 1920 and choseView at top 300 with height 100, the popup is 1520 high and shown at
     * y 400.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setArrowDrawable(R.drawable.new_jiantou_up);
            LinearLayout ll = new LinearLayout(CardsListActivity.this);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setBackgroundColor(Color.argb(77,151, 151, 151));
            ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(
                    DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight()
            );
            ll.setLayoutParams(lp1);
            ListView lv = new ListView(CardsListActivity.this);
            lv.setBackgroundColor(Color.TRANSPARENT);
            lv.setAdapter(new ChoiceAdapter(curpos));
            lv.setOnItemClickListener(itemClickListener);
            lv.setDividerHeight(0);
            ll.addView(ViewUtils.createDivider(CardsListActivity.this));
            ll.addView(lv);
            mPopupWindow = new PopupWindow(ll, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside touch and focus lets a touch outside the
            // popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setWidth(DensityUtil.getScreenWidth());
            int arr[] = new int[2];
            choseView.getLocationOnScreen(arr);
            mPopupWindow.setHeight(DensityUtil.getScreenHeight() - (choseView.getHeight() + arr[1]));
            mPopupWindow.showAtLocation(choseView, Gravity.TOP, 0, arr[1] + choseView.getHeight());
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setArrowDrawable(R.drawable.new_jiantou_down);
                }
            });
            // A tap on the translucent container area outside the list closes the popup, and
            // onDismiss then restores the down arrow.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mPopupWindow) {
                        mPopupWindow.dismiss();
                    }
                }
            });
        }
    };


    /**
     * The clicked position is used both as the search_type key for the label and as the
     * filterCards index, so the two orders must match.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != mPopupWindow) {
                mPopupWindow.dismiss();
            }
            // search_type is already filled here, because the ChoiceAdapter feeding this list
            // filled it on construction.
            choseView.setText(search_type.get(position));
            curpos = position;
            filterCards(position);
        }
    };

    class ChoiceAdapter extends BaseAdapter {

        /**
         * Row to draw in the highlight color, taken from curpos when the popup opens.
         */
        int position = 0;
        public ChoiceAdapter(int position) {
            this.position = position;
            // Runs on every construction with the same seven keys, so the size stays 7.
            search_type.put(0, "全部");
            search_type.put(1, "未使用");
            search_type.put(2, "可申请返现");
            search_type.put(3, "返现审核中");
            search_type.put(4, "审核未通过");
            search_type.put(5, "已使用");
            search_type.put(6, "已过期");
        }

        @Override
        public int getCount() {
            return search_type.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Inflates a new view for each row without reusing convertView.
            View view = View.inflate(CardsListActivity.this, R.layout.view_card_list_chose, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_item);
            if (i == position) {
                tv.setTextColor(getResources().getColor(R.color.item_bg_press_stroke));
            } else {
                tv.setTextColor(Color.rgb(0x66, 0x66, 0x66));
            }
            tv.setText(search_type.get(i));
            view.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.getScreenWidth(),
                    DensityUtil.dip2px(getResources().getDisplayMetrics(), 40f)));
            // The row at position 0 hides its item divider.
            if (i == 0) {
                view.findViewById(R.id.item_divider).setVisibility(View.GONE);
            }
            return view;
        }
    }

    class ViewHolder {
        TextView price;
        TextView title;
        TextView status;
        TextView validDate;
        TextView useRule;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initView.
        ObserverHub.getInstance("card_list_refresh").removeObserver(refreshObserver);
        super.onDestroy();
    }

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_My_Card);
    }

    @Override
    public void onRefresh() {
        // Clearing the flag first makes loadCards request from the network rather than refilter
        // cached lists.
        dataLoaded = false;
        loadCards();
    }
}
