/*
 * Shows a list of reward cards taken from the fragment arguments, with no network load for the
 * list itself. createContentView reads the list, or falls back to an empty one with a no-data
 * message, and attaches RewardCardsAdapter. getView binds each card's text, city summary and
 * status styling, and a click on the apply button first checks the coupon with the server. If that
 * check passes, it asks the user to confirm, then subscribes the rebate and notifies the
 * OnApplyListener on success. The card for a click is found through a tag on the apply view keyed
 * by that view's id.
 */
package com.torvara.android.view.card;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.card.RewardCardsModel;
import com.torvara.android.model.more.City;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.DebouncedClickListener;
import unnamed.NumberParser;
import unnamed.ReplyHandler;
import unnamed.ResultCode;
import unnamed.UserCenterRequest;

public class RewardCardsFragment extends BaseFragment {
    private DxlLoadingLayout loadingLayout;

    private ListView listView;
    private List<RewardCardsModel.RewardCard> rewardList;

    /**
     * Defaults to a no-op so the success path can call it without a null check when no listener
     * was set.
     */
    private OnApplyListener listener = new OnApplyListener() {
        @Override
        public void onApplySuccess() {

        }
    };

    public void setListener(OnApplyListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getAnalyticsScreenName() {
        return "mRewardCouponsListFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.view_my_reward_cards_layout, null);
        loadingLayout = (DxlLoadingLayout) contentView.findViewById(R.id.dl_loading_layout);
        listView = (ListView) contentView.findViewById(R.id.lv_reward_card);

        // The list comes from arguments, so the progress indicator is cleared at once instead of
        // after a request.
        loadingLayout.cancleProgress();
        if (getArguments() != null) {
            rewardList = (List<RewardCardsModel.RewardCard>) getArguments().getSerializable("reward_list_key");
            // An argument list with zero entries shows the no-data view, but the adapter is still
            // attached below with a count of zero.
            if (rewardList.size() == 0) {
                loadingLayout.showNoDataView6("暂无数据");
            }
        } else {
            // With no arguments an empty list is used, so getCount can return zero.
            rewardList = new ArrayList<RewardCardsModel.RewardCard>();
            loadingLayout.showNoDataView6("暂无数据");
        }
        setupAdapter();
        return contentView;
    }

    private void setupAdapter() {
        listView.setAdapter(new RewardCardsAdapter());
    }

    interface OnApplyListener {
        void onApplySuccess();
    }

    /**
     * Caches a row's child views in the row's plain tag, so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView limitView;
        TextView dateView;
        TextView titleView;
        TextView statusView;
        TextView serviceCityView;
        TextView rulesView;
        TextView cityView;
        TextView applyView;
        View rulesLayout;
        View bgLayout;
        ImageView expandView;
    }

    class RewardCardsAdapter extends BaseAdapter {
        /**
         * Shared by every row. It reads the clicked card from the tag that getView stores under
         * the apply view's id, and ignores views without such a tag.
         */
        private DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onViewClick(final View view) {
                if (view.getTag(view.getId()) instanceof RewardCardsModel.RewardCard) {
                    // First step: check the coupon by card id. A reply code of "1" opens the
                    // confirm popbox; any other code just shows the reply message.
                    new UserCenterRequest().checkCoupon(new BusinessHandler(activity) {

                        @Override
                        public void onDataReceived(Object obj) {
                            if (obj instanceof ReplyHandler.ReplyStatus) {
                                ReplyHandler.ReplyStatus reply = (ReplyHandler.ReplyStatus) obj;
                                if (reply.getCode().equals("1")) {
                                    showExcutePopbox("申请返利", ((RewardCardsModel.RewardCard) view.getTag(view.getId())).getRewardTitle() + "只能使用在用户订婚宴，在收银台付款时，可直接抵用现金，您是否要申请返利？", "取消", "申请", null, new DebouncedClickListener() {

                                        @Override
                                        public void onViewClick(View popbox) {
                                            // Second step, run only from the popbox's confirm
                                            // button: subscribe the rebate for the same card id.
                                            // The listener fires only on code "1", but the reply
                                            // message is shown either way.
                                            new UserCenterRequest().subscribeFanli(new BusinessHandler(activity) {
                                                @Override
                                                public void onDataReceived(Object obj) {
                                                    if (obj instanceof ReplyHandler.ReplyStatus) {
                                                        ReplyHandler.ReplyStatus rs = (ReplyHandler.ReplyStatus) obj;
                                                        if (rs.getCode().equals("1")) {

                                                            listener.onApplySuccess();
                                                        }
                                                        showToast(rs.getMessage());
                                                    }
                                                }

                                                // Request errors are ignored here, so the user sees
                                                // no message.
                                                @Override
                                                public void onErrorReceived(ResultCode resultCode) {
                                                }
                                            }, ((RewardCardsModel.RewardCard) view.getTag(view.getId())).getId(), "1");
                                        }
                                    });
                                } else {
                                    showToast(reply.getMessage());
                                }
                            }
                        }

                        // Errors from the coupon check are ignored too, so the popbox never opens.
                        @Override
                        public void onErrorReceived(ResultCode resultCode) {
                        }
                    }, ((RewardCardsModel.RewardCard) view.getTag(view.getId())).getId(), "1");
                }
            }
        };

        @Override
        public int getCount() {
            return rewardList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the card; callers that need the card use rewardList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RewardCardsModel.RewardCard reward = rewardList.get(position);
            // A non-null convertView was inflated by this method before, so its tag is the
            // ViewHolder set below.
            ViewHolder holder = null;

            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();

                convertView = View.inflate(activity, R.layout.item_reward_card_view, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_reward_title);
                holder.serviceCityView = (TextView) convertView.findViewById(R.id.tv_reward_service_city);
                holder.cityView = (TextView) convertView.findViewById(R.id.tv_reward_city);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_reward_date);
                holder.limitView = (TextView) convertView.findViewById(R.id.tv_reward_limit);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_reward_status);
                holder.applyView = (TextView) convertView.findViewById(R.id.tv_apply_reward);
                holder.rulesView = (TextView) convertView.findViewById(R.id.tv_reward_rules);
                holder.rulesLayout = convertView.findViewById(R.id.rl_reward_rules);
                holder.expandView = (ImageView) convertView.findViewById(R.id.iv_rules_expand);
                holder.bgLayout = convertView.findViewById(R.id.rl_reward_gb);

                convertView.setTag(holder);
            }
            // This text is replaced further down whenever the card has city info.
            holder.cityView.setText(reward.getRewardCity());
            holder.dateView.setText(reward.getRewardDate() + "到期");
            holder.titleView.setText(reward.getRewardTitle());
            holder.rulesView.setText("使用规则：" + reward.getRewardRules());
            holder.statusView.setText(reward.getRewardStatusName());
            // Status visibility is reset on every bind because the fallback branch hides it, and a
            // recycled row would otherwise keep it hidden.
            holder.statusView.setVisibility(View.VISIBLE);
            holder.limitView.setText(NumberParser.format(reward.getRewardLimit(), "%", ""));
            // Lets the shared clickListener find this row's card; the tag is overwritten each time
            // the row is bound.
            holder.applyView.setTag(holder.applyView.getId(), reward);
            if (reward.getCityInfos() != null) {
                ArrayList<City> cityList = reward.getCityInfos();
                StringBuffer cityName = new StringBuffer();
                for (int i = 0; i < cityList.size(); i++) {
                    cityName.append(cityList.get(i).getNameCn() + "、");

                }
                // Drops the trailing separator, so cities A, B and C give "使用城市：A、B、C". An empty
                // city list leaves only the prefix.
                if (cityName.toString().endsWith("、")) {
                    holder.cityView.setText("使用城市：" + cityName.substring(0, cityName.length() - 1));
                } else {
                    holder.cityView.setText("使用城市：" + cityName);
                }

                // At most two city names are listed, followed by the total count
                StringBuilder serviceCityName = new StringBuilder();
                serviceCityName.append("仅限");
                // With zero or one city the names are listed without a count. For example, one
                // city A gives "仅限A可用", and zero cities give "仅限可用".
                if (cityList.size() < 2) {
                    for (int i = 0; i < cityList.size(); i++) {
                        serviceCityName.append(cityList.get(i).getNameCn() + "、");
                    }
                    if (cityList.size() > 0) {
                        serviceCityName.replace(serviceCityName.length() - 1, serviceCityName.length(), "");
                    }
                } else {
                    // From two cities up, only the first two are named and the total follows. For
                    // example, A, B and C give "仅限A、B(3个城市)可用".
                    for (int i = 0; i < 2; i++) {
                        serviceCityName.append(cityList.get(i).getNameCn() + "、");
                    }
                    serviceCityName.replace(serviceCityName.length() - 1, serviceCityName.length(), "");
                    serviceCityName.append("(" + cityList.size() + "个城市)");
                }
                serviceCityName.append("可用");
                holder.serviceCityView.setText(serviceCityName.toString());
            } else {
                holder.serviceCityView.setText("");
            }
            // Status codes "1" and "2" get the apply button, the green status colour and the
            // active background, and only these rows get the apply button's round background.
            if ("2".equals(reward.getRewardStatus()) || "1".equals(reward.getRewardStatus())) {
                holder.applyView.setText("申请返利");
                holder.applyView.setVisibility(View.VISIBLE);
                holder.statusView.setTextColor(Color.rgb(104, 191, 116));
                holder.bgLayout.setBackgroundResource(R.drawable.icon_coupons_use);
                holder.applyView.setBackgroundResource(R.drawable.shape_reward_circle_btn);
                if ("1".equals(reward.getRewardStatus()) || "2".equals(reward.getRewardStatus())) {
                    holder.applyView.setClickable(true);
                    holder.applyView.setOnClickListener(clickListener);
                }

            } else if ("未通过".equals(reward.getRewardStatusName())) {
                holder.applyView.setText("重新申请");
                holder.applyView.setVisibility(View.VISIBLE);
                holder.applyView.setOnClickListener(clickListener);
                holder.statusView.setTextColor(Color.rgb(104, 191, 116));
                holder.bgLayout.setBackgroundResource(R.drawable.icon_coupons_use);
            } else if ("审核中".equals(reward.getRewardStatusName())) {
                holder.applyView.setVisibility(View.GONE);
                holder.statusView.setTextColor(Color.rgb(249, 189, 72));
                holder.bgLayout.setBackgroundResource(R.drawable.icon_coupons_use);
            } else if ("已使用".equals(reward.getRewardStatusName())) {
                holder.applyView.setVisibility(View.GONE);
                holder.statusView.setTextColor(Color.rgb(204, 204, 204));
                holder.bgLayout.setBackgroundResource(R.drawable.icon_coupons_disable);
            } else if ("已过期".equals(reward.getRewardStatusName())) {
                holder.applyView.setVisibility(View.GONE);
                holder.statusView.setTextColor(Color.rgb(204, 204, 204));
                holder.bgLayout.setBackgroundResource(R.drawable.icon_coupons_disable);
            } else {
                holder.applyView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.bgLayout.setBackgroundResource(R.drawable.icon_coupons_use);
            }
            // A final copy is needed because the anonymous listener below captures it, and holder
            // is reassigned above.
            final ViewHolder holder1 = holder;
            ((LinearLayout) holder.expandView.getParent()).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View view) {
                    // The rules text's visibility decides the toggle. City and rules text are
                    // shown or hidden together, and the icon switches to match.
                    if (holder1.rulesView.getVisibility() == View.VISIBLE) {
                        holder1.cityView.setVisibility(View.GONE);
                        holder1.rulesView.setVisibility(View.GONE);
                        holder1.expandView.setImageResource(R.drawable.icon_coupons_expand);
                    } else {
                        holder1.cityView.setVisibility(View.VISIBLE);
                        holder1.rulesView.setVisibility(View.VISIBLE);
                        holder1.expandView.setImageResource(R.drawable.icon_coupons_close);
                    }
                }
            });
            return convertView;
        }
    }
}
