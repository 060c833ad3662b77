/*
 * Shows the details of one gift coupon. It reads them as strings from the fragment's argument
 * Bundle, using the keys that CouponGiftListFragment's row click handler fills in. Each value is
 * written into a matching TextView.
 */
package com.torvara.android.view.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;

public class CouponGiftDetailFragment extends BaseFragment {

    @Override
    public Object getAnalyticsScreenName() {
        return CouponGiftDetailFragment.class.getSimpleName();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so BaseFragment's createContentView caller
        // decides where the returned view is attached.
        View view = inflater.inflate(R.layout.fragment_coupon_gift_detail, null);

        Bundle args = getArguments();
        String name = args.getString("name");
        String couponBizName = args.getString("coupon_biz_name");
        // substring(1) drops the first character of the price string. For example, "¥50" becomes
        // "50", and the line below shows it with a suffix.
        String price = args.getString("price").substring(1);
        String couponCode = args.getString("coupon_code");
        String couponPwd = args.getString("coupon_pwd");
        String dateTo = args.getString("date_to");
        String comment = args.getString("comment");

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView tvCouponCode = (TextView) view.findViewById(R.id.tv_coupon_code);
        TextView tvCouponPwd = (TextView) view.findViewById(R.id.tv_coupon_pwd);
        TextView tvComment = (TextView) view.findViewById(R.id.tv_comment);
        TextView tvDateTo = (TextView) view.findViewById(R.id.tv_date_to);
        TextView tvCouponBizName = (TextView) view.findViewById(R.id.tv_coupon_biz_name);

        tvName.setText("可兑换" + name);
        tvPrice.setText(price + "元兑换券");
        tvCouponCode.setText("卡号: " + couponCode);
        tvCouponPwd.setText("密码: " + couponPwd);
        // The password row is hidden when the value is empty or is the literal text "null".
        // Otherwise it would read as a label followed by "null".
        if (TextUtils.isEmpty(couponPwd) || couponPwd.equals("null")) {
            tvCouponPwd.setVisibility(View.GONE);
        }
        tvComment.setText(comment);
        tvDateTo.setText(dateTo);
        tvCouponBizName.setText(couponBizName);
        return view;
    }

}
