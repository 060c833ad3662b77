/*
 * Shows a wedding budget broken into line items computed from the price and table count passed as
 * arguments, and lets the user submit the list as an order. On view creation the list header is
 * built first. Then requestTags fills budgetModels from the arguments and fetches tags with
 * caching enabled. Whether the fetch succeeds or fails, refreshList merges any tags into the
 * models and binds them through BudgetAdapter. A tag whose URL starts with an item's URL prefix
 * renames that item, shows its button and replaces its link; the row button opens that link after
 * logging an analytics event. Submit goes through the login flow and then calls submitOrder with a
 * prepared success screen.
 */
package com.torvara.android.view.more;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.TagModel;
import com.torvara.android.model.more.BudgetModel;
import com.torvara.android.view.order.BaseOrderSuccessFragment;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.GenericSubmitSuccessFragment;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.DeepLinkRouter;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.NumberParser;
import unnamed.RequestOptions;
import unnamed.ResultCode;

/**
 * 预算顾问返回结果
 */
public class BudgetResultFragment extends BaseOrderSuccessFragment {

    /**
     * One model per budget_item entry. fillBudgetModels rebuilds the list, applyTags edits the
     * entries in place, and the adapter reads the list directly.
     */
    private ArrayList<BudgetModel> budgetModels = new ArrayList<BudgetModel>();
    private BudgetAdapter adapter;
    private ListView listView;
    private String[] budgetItems;
    private Button submitButton;
    private TextView priceView;
    private DxlTitleView titleView;
    /**
     * Stays empty until the tag request succeeds; while empty, applyTags leaves the models
     * unchanged.
     */
    private List<TagModel> tagModels = new ArrayList<TagModel>();
    /**
     * Held as a double so each scaled share keeps its fraction until it is rounded up.
     */
    private double budgetPrice;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_submit:
                Analytics.onEvent(getActivity(), "预算优化", "WeddingAssistant_Submit", "提交");
                // onResult submits the order whatever boolean it receives; onFailure does nothing.
                LoginManager.login(activity, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean loggedIn) {
                        submitBudget();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
            default:
                break;
            }
        }
    };

    @Override
    public Object getAnalyticsScreenName() {
        return getFragmentName();
    }

    @Override
    public View createContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.budget_result_layout, null);
        listView = (ListView) view.findViewById(R.id.budget_list);
        // Reset on each view creation so the first refreshList for this view builds a new adapter
        // for the new ListView.
        adapter = null;
        titleView =
                (DxlTitleView) view.findViewById(R.id.titleView);
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public void onRightClick2() {

            }

            @Override
            public void onRightClick1() {

            }

            @Override
            public boolean onLeftClick() {
                return false;
            }
        });

        // The header must exist before requestTags runs, because fillBudgetModels writes the total
        // into priceView, which createHeaderView assigns.
        listView.addHeaderView(createHeaderView());
        submitButton = (Button) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(clickListener);
        // Stays disabled until fillBudgetModels finds arguments; with no Bundle it is never
        // enabled.
        submitButton.setEnabled(false);
        requestTags();
        return view;
    }

    /**
     * 请求标签数据
     * 
     */
    private void requestTags() {
        // Models are built synchronously before the request, so they exist when either callback
        // refreshes the list.
        fillBudgetModels();
        new HomeApi(new RequestOptions.Builder().enableCache().build())
                .getTags(new BusinessHandler(activity) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onDataReceived(final Object result) {
                        // The result is cast unchecked to a tag list and replaces the empty
                        // default.
                        tagModels = (List<TagModel>) result;
                        refreshList();
                    }

                    @Override
                    public void onErrorReceived(ResultCode handler) {
                        // On error the list is still shown, using only the computed items.
                        refreshList();
                    }
                }, "5");
    }

    /**
     * 创建listview外部顶部
     * 
     */
    private View createHeaderView() {
        View view =
                LayoutInflater.from(activity).inflate(
                        R.layout.budget_result_header, null);
        priceView =
                (TextView) view.findViewById(R.id.text_price);
        return view;
    }

    /**
     * 刷新listview
     * 
     */
    private void refreshList() {
        // Tags are merged before the adapter is created or notified, so the first display already
        // includes them.
        applyTags();
        // The adapter is created on the first refresh of each view. Later refreshes only notify it.
        if (adapter == null) {
            adapter = new BudgetAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 拼接预算明细数据
     * 
     */
    private void fillBudgetModels() {

        budgetModels.clear();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Converts the int argument to a double through its text form; for example, 100000
            // becomes 100000.0.
            budgetPrice = Double.parseDouble(bundle
                    .getInt("price") + "");
            int tables = Integer.parseInt(bundle.getInt("tables")
                    + "");
            priceView.setText(NumberParser
                    .formatNumber((int) budgetPrice));
            budgetItems =
                    getResources().getStringArray(
                            R.array.budget_item);
            // Each item receives a fixed share of the total: hotel 0.5, wedding 0.06, dress 0.05,
            // celebration 0.17, car 0.05, honeymoon 0.15, other 0.02, which sum to 1.0. An entry
            // matching none of these keeps scale 0, a cost of 0, and empty text and URL.
            for (int i = 0, j = budgetItems.length; i < j; i++) {
                BudgetModel model = new BudgetModel();
                double scale = 0;
                String remart = "";
                String costUrl = "";
                String costText = "";
                if (budgetItems[i]
                        .equals(getString(R.string.budget_item_hotel))) {
                    scale =
                            Double.parseDouble("0.5");
                    // The hotel share is split across the tables and rounded up. For price 100000
                    // and 10 tables the share is 50000 and each table 5000, so the remark reads
                    // 5000元/桌＊10桌＝50000元.
                    int tableCost =
                            (int) Math.ceil(budgetPrice * scale
                                    / tables);
                    remart =
                            MessageFormat.format(
                                    "{0}元/桌＊{1}桌＝{2}元", tableCost,
                                    tables,
                                    (int) Math.ceil(budgetPrice * scale));
                    costText = "查看优惠商户";
                    // Each URL is a prefix: applyTags matches it against tag URLs, and the row
                    // button uses it to pick its analytics label.
                    costUrl = "torvara://hy/sj/list";
                } else if (budgetItems[i]
                        .equals(getString(R.string.budget_item_wedding))) {
                    scale =
                            Double.parseDouble("0.06");
                    remart = "一对一服务、精修入册";
                    costText = "查看优惠套餐";
                    costUrl = "torvara://hs/sj/list";
                } else if (budgetItems[i]
                        .equals(getString(R.string.budget_item_dress))) {
                    scale =
                            Double.parseDouble("0.05");
                    remart = "高端订制、套系租赁、出门纱";
                    costText = "查看优惠商户";
                    // The dress item uses the bare http prefix, so it matches any tag whose URL
                    // starts with http.
                    costUrl = "http";
                } else if (budgetItems[i]
                        .equals(getString(R.string.budget_item_celebration))) {
                    scale =
                            Double.parseDouble("0.17");
                    remart = "司仪、化妆、摄影摄像、场地布置等";
                    costText = "查看优惠商户";
                    costUrl = "torvara://hq/sj/list";
                } else if (budgetItems[i]
                        .equals(getString(R.string.budget_item_car))) {
                    scale =
                            Double.parseDouble("0.05");
                    remart = "头车、跟车、豪车套餐";
                    costText = "查看优惠套餐";
                    costUrl = "torvara://hc/sj/list";
                } else if (budgetItems[i]
                        .equals(getString(R.string.budget_item_honeymoon))) {
                    scale =
                            Double.parseDouble("0.15");
                    remart = "马尔代夫、巴厘岛、希腊";
                    costText = "查看优惠套餐";
                    costUrl = "torvara://my/sj/list";
                } else if (budgetItems[i]
                        .equals(getString(R.string.budget_item_other))) {
                    scale =
                            Double.parseDouble("0.02");
                    remart = "请柬、喜糖、礼品";
                    costText = "查看优惠商户";
                    costUrl = "torvara://hp/list";
                }
                model.setName(budgetItems[i]);
                // Each cost is the share rounded up to a whole number, formatted by NumberParser
                // and inserted into the budget_item_cost_value pattern.
                model.setCost(MessageFormat
                        .format(getString(R.string.budget_item_cost_value),
                                NumberParser.formatNumber((int) Math.ceil(budgetPrice
                                        * scale))));
                model.setBtn(costText);
                model.setRemark(remart);
                model.setUrl(costUrl);
                model.setBtnVisible(false);// 设置默认按钮不可见
                budgetModels.add(model);
            }
            // Submit becomes available only after the items have been built from the arguments.
            submitButton.setEnabled(true);
        }
    }

    /**
     * 给taglist绑定字段
     * 
     */
    private void applyTags() {
        // With no tags the computed items are shown unchanged.
        if (!tagModels.isEmpty()) {
            for (BudgetModel budgetModel : budgetModels) {
                for (TagModel tagModel : tagModels) {
                    // Matching is by prefix: the first tag whose URL starts with the item's URL
                    // wins, and the break stops later tags from overriding it. An item with an
                    // empty URL matches the first tag, since every string starts with the empty
                    // string.
                    if (tagModel.getUrl().startsWith(
                            budgetModel.getUrl())) {
                        budgetModel.setName(tagModel.getName());
                        budgetModel.setBtnVisible(true);
                        // The hotel item keeps its computed per-table remark; other items take the
                        // tag's secondary name when that name is non-empty.
                        if (!tagModel.getName1().isEmpty()
                                && !budgetModel
                                        .getUrl()
                                        .equals("torvara://hy/sj/list")) {
                            budgetModel.setRemark(tagModel.getName1());
                        }
                        // The item's URL is replaced by the full tag URL, which the row button
                        // later opens.
                        budgetModel.setUrl(tagModel.getUrl());
                        break;
                    }
                }
            }
        }
    }

    /**
     * 提交预算数据
     * 
     */
    private void submitBudget() {
        String fp = LuckyDaysActivity.class.getCanonicalName();

        BaseSubmitSuccessFragment fragment =
                new GenericSubmitSuccessFragment();
        Bundle args = new Bundle();
        args.putInt("resourceId", R.drawable.ic_submit_success_2);
        args.putString("successTitle", "我们已收到您的预算清单");
        // The success text ends with the service phone number from NumberParser, placed after a
        // line break.
        args.putString(
                "successDes",
                "会尽快为您制定方案，并请您留意专业婚礼顾问的\n来电回复："
                        + NumberParser
                                .getServicePhone());
        args.putInt(
                "enter_place",
                7);
        fragment.setArguments(args);
        // Hands the prepared success fragment to submitOrder, inherited from
        // BaseOrderSuccessFragment, passing the same 7 that was stored as enter_place.
        submitOrder(fp, "", "", "", "",
                7, null, fragment);
    }

    /**
     * Reads budgetModels directly, so edits made by applyTags appear after notifyDataSetChanged;
     * item ids are simply the positions.
     */
    class BudgetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return budgetModels.size();
        }

        @Override
        public Object getItem(int position) {
            return budgetModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {

            ViewHolder viewHolder;

            // A row is inflated only when there is no view to recycle; the holder stored as the
            // tag avoids repeated findViewById calls on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView =
                        LayoutInflater
                                .from(activity)
                                .inflate(
                                        R.layout.budget_result_list_item,
                                        null);
                viewHolder.nameView =
                        (TextView) convertView
                                .findViewById(R.id.budget_name);
                viewHolder.costView =
                        (TextView) convertView
                                .findViewById(R.id.cost_value);
                viewHolder.remarkView =
                        (TextView) convertView
                                .findViewById(R.id.cost_remart);
                viewHolder.buttonView =
                        (TextView) convertView
                                .findViewById(R.id.cost_button);
                viewHolder.bottomLine =
                        convertView
                                .findViewById(R.id.bottom_line);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            final BudgetModel model = budgetModels.get(position);
            viewHolder.nameView.setText(model.getName());
            viewHolder.costView.setText(model.getCost());
            viewHolder.remarkView.setText(model.getRemark());// 从model取计算好的值
            viewHolder.buttonView.setText(model.getBtn());

            // 底部细线控制
            if (position >= budgetModels.size() - 1) {
                // Only the last row hides its divider; INVISIBLE keeps the row's height unchanged.
                viewHolder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }

            // The button stays invisible, while still taking up its space, until a matching tag
            // turns it on.
            viewHolder.buttonView
                    .setVisibility(model.isBtnVisible() ? View.VISIBLE
                            : View.INVISIBLE);
            // A fresh listener is attached on every bind so a recycled row always acts on its
            // current model.
            viewHolder.buttonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String from = "";
                    String label = "";
                    // Prefixes are tested from the specific custom-scheme ones down to the bare
                    // http prefix, so those links get their own labels before the dress case. The
                    // other-items prefix and unmatched URLs both leave from empty, giving the
                    // event name B_ZhuShou_YuSuan_ with an empty label.
                    if (model.getUrl().startsWith(
                            "torvara://hy/sj/list")) {
                        from = "Hotel";
                        label = "酒店按钮";
                    } else if (model.getUrl().startsWith(
                            "torvara://hs/sj/list")) {
                        from = "HunSha";
                        label = "婚纱按钮";
                    } else if (model.getUrl().startsWith(
                            "torvara://hq/sj/list")) {
                        from = "HunQing";
                        label = "婚庆按钮";
                    } else if (model.getUrl().startsWith(
                            "torvara://hc/sj/list")) {
                        from = "HunChe";
                        label = "婚车按钮";
                    } else if (model.getUrl().startsWith(
                            "torvara://my/sj/list")) {
                        from = "MiYue";
                        label = "蜜月按钮";
                    } else if (model.getUrl().startsWith(
                            "torvara://hp/list")) {
                        from = "";
                        label = "";
                    } else if (model.getUrl().startsWith(
                            "http")) {
                        from = "LiFu";
                        label = "礼服按钮";
                    }
                    Analytics.onEvent(activity,
                            "助手_结婚预算", "B_ZhuShou_YuSuan_"
                                    + from, label);

                    // Opens the item's URL, which is the tag's full URL when a tag matched and the
                    // plain prefix otherwise, with the item name passed as the title.
                    DeepLinkRouter.openUri(
                            activity, activity,
                            Uri.parse(model.getUrl()),
                            model.getName());// 用判断好的字段跳转
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView nameView, costView, remarkView, buttonView;
            View bottomLine;
        }
    }

    /**
     * Also returned as the analytics screen name by getAnalyticsScreenName.
     */
    public String getFragmentName() {
        return "BudgetResultFragment";
    }
}
