/*
 * Fills the rows of a search result list. Each SearchResult is drawn into one shared row layout,
 * and a tap opens a detail screen chosen by the result's kind. bindItem picks a branch from the
 * pair of service type and class type strings. It casts the result's data object to the extra
 * class that pair implies, then sets the cover, name, type label, price, an info line, coupon
 * icons and coupon rows from it. Because row holders are reused, the branches reset the visibility
 * of the views they use on each bind. The constructor's Context creates toasts, inflates coupon
 * rows and starts activities, and one set of image options built there serves every cover load.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.hotel.HotelDetailActivity;
import com.torvara.android.view.travel.TravelBizDetailActivity;
import com.torvara.android.view.travel.TravelDetailActivity;
import com.torvara.android.view.travel.TravelWorksDetailActivity;
import com.torvara.android.view.wedding.WeddingBizDetailActivity;
import com.torvara.android.view.wedding.WeddingSeriesDetailActivity;
import com.torvara.android.view.wedding.WeddingWorksDetailAlbumActivityNew;
import com.torvara.android.view.weddingCar.WeddingCarDetailActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationDetailActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationWorksDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 搜索页结果显示。
 */
public class SearchResultAdapter extends FooterAdapter<SearchResult> {

    /**
     * Shared by every row's displayImage call. It is built once in the constructor, so binding a
     * row never rebuilds the options.
     */
    DisplayImageOptions displayOptions;

    /**
     * Kept for the adapter's whole life. bindItem uses it to inflate coupon rows, and the click
     * listeners use it to show toasts and start detail activities.
     */
    private Context context;

    /**
     * Hands the list to FooterAdapter, and bindItem later reads rows from it as items. The
     * loading, empty-address and failure cases all show the same search placeholder drawable.
     */
    public SearchResultAdapter(Context context, List<SearchResult> list) {
        super(list);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, so a 400×300 cover takes
        // 240,000 bytes rather than 480,000. IN_SAMPLE_INT lets the loader decode at an integer
        // subsampling factor, and cacheOnDisk keeps downloaded covers for later binds.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_search_placeholder)
                .showImageForEmptyUri(R.drawable.icon_search_placeholder)
                .showImageOnFail(R.drawable.icon_search_placeholder)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Must be set before any bind, because every branch and click listener below reads it.
        this.context = context;
    }

    /**
     * Any view type other than the footer's gets the row holder, whose constructor looks up all
     * row children once.
     */
    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        // 1000 为底部视图类型。
        if (viewType == 1000) {
            return new FooterViewHolder(view);
        } else {
            return new SearchResultAdapter.ViewHolder(view);
        }
    }

    @Override
    public int getItemLayout(int viewType) {
        // The same layout resource is returned whatever viewType is passed in.
        return R.layout.search_result_item_layout;
    }

    /**
     * Holders that are not row holders, such as the footer, are skipped entirely. The branches are
     * tested in order and at most one runs. A pair that matches no branch leaves the holder's
     * views and click listener as they were from its previous binding.
     */
    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // Final so the anonymous click listeners below can capture it; position indexes
            // straight into the inherited items.
            final SearchResult result = items.get(position);

            // 婚宴酒店
            if ("1".equals(result.getServiceType())
                    && "1".equals(result.getClassType())) {
                // A null or empty image address shows the placeholder, per the empty-URI option
                // set in the constructor.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("婚宴酒店");
                ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                // The cast relies on service type 1 with class type 1 carrying a HotelSearchExtra;
                // a non-null extra of another class would throw ClassCastException here.
                HotelSearchExtra dataObject = (HotelSearchExtra) result.getDataObject();
                // Without the extra, the icon strip, price, info line and flag are hidden. With
                // it, the price reads "¥" min "-" max "/桌", so 3000 and 5000 give "¥3000-5000/桌".
                if (dataObject != null) {

                    // 显示优惠项目。
                    if (dataObject.getCouponIcon() != null
                            && dataObject.getCouponIcon().size() > 0) {
                        ((ViewHolder) holder).couponIconLayout.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).liIcon.setVisibility(View.GONE);
                        ((ViewHolder) holder).huiIcon.setVisibility(View.GONE);
                        ((ViewHolder) holder).fuIcon.setVisibility(View.GONE);
                        ((ViewHolder) holder).cuIcon.setVisibility(View.GONE);
                        // All four icons were hidden just above because a reused holder may still
                        // show icons from an earlier row. The loop then turns on one icon per
                        // recognised id, so the id list [1, 5] shows only the li and cu icons.
                        for (int i = 0; i < dataObject.getCouponIcon().size(); i++) {
                            int couponIconId = dataObject.getCouponIcon().get(i);
                            // Ids without a case, such as 3, are skipped, and a repeated id just
                            // sets the same icon visible again.
                            switch (couponIconId) {
                                case 1://LI
                                    ((ViewHolder) holder).liIcon.setVisibility(View.VISIBLE);
                                    break;

                                case 2://hui
                                    ((ViewHolder) holder).huiIcon.setVisibility(View.VISIBLE);
                                    break;

                                case 4://fu
                                    ((ViewHolder) holder).fuIcon.setVisibility(View.VISIBLE);
                                    break;

                                case 5://cu
                                    ((ViewHolder) holder).cuIcon.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    } else {
                        ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                    }

                    // 显示价格。
                    ((ViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).priceText.setText("¥" + dataObject.getPayMinNum() + "-"
                            + dataObject.getPayMaxNum() + "/桌");

                    // 区域/菜单/容纳桌数信息。
                    StringBuffer buffer = new StringBuffer();
                    // Builds type, region and capacity separated by slashes: type A, region B and
                    // a maximum of 30 desks give "A / B / 容纳:30桌".
                    buffer.append(dataObject.getType())
                            .append(" / ")
                            .append(result.getRegion())
                            .append(" / ")
                            .append("容纳:")
                            .append(dataObject.getDeskMaxNum())
                            .append("桌");
                    ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).regionSeriesInfoText.setText(buffer.toString());

                    // VR和视频标识。
                    (((ViewHolder) holder).flagImage).setVisibility(View.GONE);
                    // The flag was hidden first and these two checks run in order. A result with
                    // both VR and video therefore ends showing the video icon, and one with
                    // neither keeps the flag hidden.
                    if (dataObject.isHaveVR()) {
                        ((ViewHolder) holder).flagImage.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).flagImage.setBackgroundResource(R.drawable.icon_hotel_vr_list);
                    }
                    if (dataObject.isHaveVideo()) {
                        ((ViewHolder) holder).flagImage.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).flagImage.setBackgroundResource(R.drawable.icon_hotel_video_list);
                    }
                } else {
                    ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                    ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                    ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                }
                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the result's own id under hotel_id; no other extra goes with it,
                        // so a tap on a hotel row always navigates.
                        Intent intent = new Intent(context, HotelDetailActivity.class);
                        intent.putExtra("hotel_id", result.getId());
                        context.startActivity(intent);
                    }
                });
            }// 婚纱摄影
            else if ("5".equals(result.getServiceType())
                    && "1".equals(result.getClassType())) {
                // For photography merchants the flag image is always hidden, before the extra is
                // even read.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("婚纱摄影");

                // 显示优惠项目。
                WeddingSearchExtra dataObject = (WeddingSearchExtra) result.getDataObject();
                // With the extra, the icon strip is shown and cu is always hidden, while li and
                // hui follow the gift and discounts flags. Without it, the strip, price, info line
                // and coupon block are all hidden.
                if (dataObject != null) {
                    ((ViewHolder) holder).couponIconLayout.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).cuIcon.setVisibility(View.GONE);

                    // Each test checks coupons, then the sub-object, then its flag. A null coupons
                    // or a null gift therefore just hides the icon instead of throwing.
                    if (dataObject.getCoupons() != null
                            && dataObject.getCoupons().getGift() != null
                            && dataObject.getCoupons().getGift().isFlag()) {
                        ((ViewHolder) holder).liIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).liIcon.setVisibility(View.GONE);
                    }

                    if (dataObject.getCoupons() != null
                            && dataObject.getCoupons().getDiscounts() != null
                            && dataObject.getCoupons().getDiscounts().isFlag()) {
                        ((ViewHolder) holder).huiIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).huiIcon.setVisibility(View.GONE);
                    }

                    if (dataObject.getCoupons() != null
                            && dataObject.getCoupons().getPay() != null
                            && dataObject.getCoupons().getPay().isFlag()) {
                        ((ViewHolder) holder).fuIcon.setVisibility(View.GONE);
                    } else {
                        ((ViewHolder) holder).fuIcon.setVisibility(View.GONE);
                    }

                    // 显示价格。
                    if (!TextUtils.isEmpty(dataObject.getMinPrice())) {
                        ((ViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).priceText.setText("¥" + dataObject.getMinPrice()
                                + "起");
                    } else {
                        ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    }

                    // 套系和客照信息。
                    ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.VISIBLE);
                    StringBuffer buffer = new StringBuffer();
                    // Example: goodsNum 8 and bizAlbumNum 120 give "套系 8 / 客照 120". This line is
                    // shown whenever the extra exists.
                    buffer.append("套系 ")
                            .append(dataObject.getGoodsNum())
                            .append(" / ")
                            .append("客照 ")
                            .append(dataObject.getBizAlbumNum());
                    ((ViewHolder) holder).regionSeriesInfoText.setText(buffer.toString());

                    // 优惠显示。
                    if ((dataObject.getCoupons() != null && dataObject.getCoupons().getGift() != null
                            && dataObject.getCoupons().getGift().isFlag())
                            || (dataObject.getCoupons() != null && dataObject.getCoupons().getDiscounts() != null
                            && dataObject.getCoupons().getDiscounts().isFlag())) {
                        ((ViewHolder) holder).couponInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                    }

                    // 优惠信息。
                    ((ViewHolder) holder).couponView.removeAllViews();
                    // couponView was emptied just above, or a reused holder would keep the
                    // previous row's coupon rows and stack new ones after them. The gift row is
                    // added before the discounts row, so with both flags on, 到店礼 is listed first.
                    if (dataObject.getCoupons() != null && dataObject.getCoupons().getGift() != null
                            && dataObject.getCoupons().getGift().isFlag()) {
                        // Inflated without a parent, so the item root's layout attributes are not
                        // applied; addView then gives it couponView's default layout parameters.
                        View couponItemView = LayoutInflater.from(context)
                                .inflate(R.layout.hs_coupon_item_layout, null);
                        TextView couponTagText = (TextView) couponItemView
                                .findViewById(R.id.li_tag);
                        couponTagText.setText("到店礼");
                        TextView couponContentText = (TextView) couponItemView
                                .findViewById(R.id.li_content);
                        couponContentText.setText(dataObject.getCoupons().getGift().getName());
                        // Long coupon names are kept to one line and cut with a trailing ellipsis,
                        // so each coupon row has a fixed height.
                        couponContentText.setSingleLine(true);
                        couponContentText.setEllipsize(TextUtils.TruncateAt.END);
                        ((ViewHolder) holder).couponView.addView(couponItemView);
                    }
                    // Same construction as the gift row, tagged 优惠礼 and filled from the discounts
                    // name.
                    if (dataObject.getCoupons() != null && dataObject.getCoupons().getDiscounts() != null
                            && dataObject.getCoupons().getDiscounts().isFlag()) {
                        View couponItemView = LayoutInflater.from(context)
                                .inflate(R.layout.hs_coupon_item_layout, null);
                        TextView couponTagText = (TextView) couponItemView
                                .findViewById(R.id.li_tag);
                        couponTagText.setText("优惠礼");
                        TextView couponContentText = (TextView) couponItemView
                                .findViewById(R.id.li_content);
                        couponContentText.setText(dataObject.getCoupons().getDiscounts().getName());
                        couponContentText.setSingleLine(true);
                        couponContentText.setEllipsize(TextUtils.TruncateAt.END);
                        ((ViewHolder) holder).couponView.addView(couponItemView);
                    }
                } else {
                    ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                    ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                    ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                }

                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toast appears on every tap, just before the merchant screen opens.
                        Toast.makeText(context, "婚纱摄影商户", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, WeddingBizDetailActivity.class);
                        // For this kind the result itself is the merchant, so its own id is sent
                        // as biz_id.
                        intent.putExtra("biz_id", result.getId());
                        context.startActivity(intent);
                    }
                });
            }// 婚纱摄影套系
            else if ("5".equals(result.getServiceType())
                    && "2".equals(result.getClassType())) {
                // Every optional view is hidden up front, so only the price and the shop line can
                // reappear below.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("婚纱摄影");
                ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).priceText.setVisibility(View.GONE);

                // Price is "¥" plus the raw price with no "起" suffix, so "5999" shows "¥5999". The
                // shop line needs both a shop and a non-empty shop name.
                WeddingSeriesSearchExtra dataObject = (WeddingSeriesSearchExtra) result.getDataObject();
                // Without the extra, price and shop line stay hidden as set above.
                if (dataObject != null) {

                    // 显示价格。
                    if (!TextUtils.isEmpty(dataObject.getPrice())) {
                        ((ViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).priceText.setText("¥" + dataObject.getPrice());
                    } else {
                        ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    }

                    // 商户名称。
                    if (dataObject.getShop() != null && !TextUtils.isEmpty(dataObject.getShop().getName())) {
                        ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).regionSeriesInfoText.setText(dataObject.getShop().getName());
                    } else {
                        ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                    }
                }
                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "婚纱摄影套系", Toast.LENGTH_SHORT).show();
                        // A tap always shows the toast. Without the extra or its shop there is no
                        // merchant id to send, so the handler stops there and no screen opens.
                        if (dataObject == null || dataObject.getShop() == null) {
                            return;
                        }
                        Intent intent = new Intent(context, WeddingSeriesDetailActivity.class);
                        // biz_id comes from the series' shop, while series_id is the result's own
                        // id.
                        intent.putExtra("biz_id", dataObject.getShop().getId());
                        intent.putExtra("series_id", result.getId());
                        context.startActivity(intent);
                    }
                });
            }// 婚纱摄影作品
            else if ("5".equals(result.getServiceType())
                    && "3".equals(result.getClassType())) {
                // Works rows never show a price, coupon icons or coupon block; at most the shop
                // name can be added to the cover, name and type label.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("婚纱摄影");
                ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);

                // 商户名称。
                WeddingSeriesSearchExtra dataObject = (WeddingSeriesSearchExtra) result.getDataObject();
                // All three conditions must hold for the shop line to show. The checks
                // short-circuit, so a missing extra or shop never reaches getName.
                if (dataObject != null
                        && dataObject.getShop() != null
                        && !TextUtils.isEmpty(dataObject.getShop().getName())) {
                    ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).regionSeriesInfoText.setText(dataObject.getShop().getName());
                } else {
                    ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                }
                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "婚纱摄影作品", Toast.LENGTH_SHORT).show();
                        if (dataObject == null || dataObject.getShop() == null) {
                            return;
                        }
                        // Sends the album id and name from the result, and the merchant id and
                        // name from the shop. It also sends the cover address and an
                        // is_from_search flag set to true.
                        Intent intent = new Intent(context, WeddingWorksDetailAlbumActivityNew.class);
                        intent.putExtra("album_id", result.getId());
                        intent.putExtra("biz_id", dataObject.getShop().getId());
                        intent.putExtra("album_name", result.getName());
                        intent.putExtra("biz_name", dataObject.getShop().getName());
                        intent.putExtra("cover", result.getImage());
                        intent.putExtra("is_from_search", true);
                        context.startActivity(intent);
                    }
                });
            }// 婚礼策划
            else if ("7".equals(result.getServiceType())
                    && "1".equals(result.getClassType())) {
                // Planning merchants follow the same steps as photography merchants, but with
                // their own info line and coupon tag text.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("婚礼策划");

                // 显示优惠项目。
                CeremoniesSearchExtra dataObject = (CeremoniesSearchExtra) result.getDataObject();
                // With the extra, the icon strip shows, cu stays hidden, and li and hui follow the
                // gift and discounts flags. Without it, the strip, price, info line and coupon
                // block are hidden.
                if (dataObject != null) {
                    ((ViewHolder) holder).couponIconLayout.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).cuIcon.setVisibility(View.GONE);

                    if (dataObject.getCoupons() != null
                            && dataObject.getCoupons().getGift() != null
                            && dataObject.getCoupons().getGift().isFlag()) {
                        ((ViewHolder) holder).liIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).liIcon.setVisibility(View.GONE);
                    }

                    if (dataObject.getCoupons() != null
                            && dataObject.getCoupons().getDiscounts() != null
                            && dataObject.getCoupons().getDiscounts().isFlag()) {
                        ((ViewHolder) holder).huiIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).huiIcon.setVisibility(View.GONE);
                    }

                    if (dataObject.getCoupons() != null
                            && dataObject.getCoupons().getPay() != null
                            && dataObject.getCoupons().getPay().isFlag()) {
                        ((ViewHolder) holder).fuIcon.setVisibility(View.GONE);
                    } else {
                        ((ViewHolder) holder).fuIcon.setVisibility(View.GONE);
                    }

                    // 显示价格。
                    if (!TextUtils.isEmpty(dataObject.getMinPrice())) {
                        ((ViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).priceText.setText("¥" + dataObject.getMinPrice()
                                + "起");
                    } else {
                        ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    }

                    // 套系和案例信息。
                    ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.VISIBLE);
                    StringBuffer buffer = new StringBuffer();
                    // Each part is added only when its count string is non-empty.
                    if (!TextUtils.isEmpty(dataObject.getPlanNum())) {
                        buffer.append("套系 ")
                                .append(dataObject.getPlanNum());
                    }
                    // The separator needs both parts. planNum "3" with albumNum "12" gives "套系 3 /
                    // 案例 12", and planNum "3" alone gives "套系 3". With neither, the line stays
                    // visible but empty.
                    if (!TextUtils.isEmpty(dataObject.getPlanNum()) && !TextUtils.isEmpty(dataObject.getAlbumNum())) {
                        buffer.append(" / ");
                    }
                    if (!TextUtils.isEmpty(dataObject.getAlbumNum())) {
                        buffer.append("案例 ")
                                .append(dataObject.getAlbumNum());
                    }
                    ((ViewHolder) holder).regionSeriesInfoText.setText(buffer.toString());

                    // 优惠显示。
                    if ((dataObject.getCoupons() != null && dataObject.getCoupons().getGift() != null
                            && dataObject.getCoupons().getGift().isFlag())
                            || (dataObject.getCoupons() != null && dataObject.getCoupons().getDiscounts() != null
                            && dataObject.getCoupons().getDiscounts().isFlag())) {
                        ((ViewHolder) holder).couponInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                    }

                    // 优惠信息。
                    ((ViewHolder) holder).couponView.removeAllViews();
                    // The gift row here is tagged 订单礼, where the photography and travel merchant
                    // branches use 到店礼.
                    if (dataObject.getCoupons() != null && dataObject.getCoupons().getGift() != null
                            && dataObject.getCoupons().getGift().isFlag()) {
                        View couponItemView = LayoutInflater.from(context)
                                .inflate(R.layout.hs_coupon_item_layout, null);
                        TextView couponTagText = (TextView) couponItemView
                                .findViewById(R.id.li_tag);
                        couponTagText.setText("订单礼");
                        TextView couponContentText = (TextView) couponItemView
                                .findViewById(R.id.li_content);
                        couponContentText.setText(dataObject.getCoupons().getGift().getName());
                        couponContentText.setSingleLine(true);
                        couponContentText.setEllipsize(TextUtils.TruncateAt.END);
                        ((ViewHolder) holder).couponView.addView(couponItemView);
                    }
                    // The discounts row is added after the gift row and keeps the 优惠礼 tag used by
                    // the other merchant branches.
                    if (dataObject.getCoupons() != null && dataObject.getCoupons().getDiscounts() != null
                            && dataObject.getCoupons().getDiscounts().isFlag()) {
                        View couponItemView = LayoutInflater.from(context)
                                .inflate(R.layout.hs_coupon_item_layout, null);
                        TextView couponTagText = (TextView) couponItemView
                                .findViewById(R.id.li_tag);
                        couponTagText.setText("优惠礼");
                        TextView couponContentText = (TextView) couponItemView
                                .findViewById(R.id.li_content);
                        couponContentText.setText(dataObject.getCoupons().getDiscounts().getName());
                        couponContentText.setSingleLine(true);
                        couponContentText.setEllipsize(TextUtils.TruncateAt.END);
                        ((ViewHolder) holder).couponView.addView(couponItemView);
                    }
                } else {
                    ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                    ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                    ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                }

                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "婚庆商家", Toast.LENGTH_SHORT).show();
                        // Navigation needs no extra field, so every tap on a planning merchant
                        // opens its screen with the result id as biz_id.
                        Intent intent = new Intent(context, WeddingCelebrationDetailActivity.class);
                        intent.putExtra("biz_id", result.getId());
                        context.startActivity(intent);
                    }
                });
            }// 婚礼策划案例
            else if ("7".equals(result.getServiceType())
                    && "3".equals(result.getClassType())) {
                // Only the price and the shop line can reappear below; every other optional view
                // stays hidden for planning cases.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("婚礼策划");
                ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).priceText.setVisibility(View.GONE);

                // 显示价格。
                CeremoniesSeriesSearchExtra dataObject = (CeremoniesSeriesSearchExtra) result.getDataObject();
                if (dataObject != null) {
                    // Same price format as the photography series branch, with no "起" suffix; an
                    // empty price leaves the line hidden.
                    if (!TextUtils.isEmpty(dataObject.getPrice())) {
                        ((ViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).priceText.setText("¥" + dataObject.getPrice());
                    } else {
                        ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    }

                    // 商户名称。
                    if (dataObject.getShop() != null && !TextUtils.isEmpty(dataObject.getShop().getName())) {
                        ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).regionSeriesInfoText.setText(dataObject.getShop().getName());
                    } else {
                        ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                    }
                }
                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "婚庆案例", Toast.LENGTH_SHORT).show();
                        // As in the other shop-dependent branches, a tap without a shop shows the
                        // toast but opens nothing.
                        if (dataObject == null || dataObject.getShop() == null) {
                            return;
                        }
                        // Sends the same ids, names and from-search flag as the photography works
                        // intent, but no cover address.
                        Intent intent = new Intent(context, WeddingCelebrationWorksDetailActivity.class);
                        intent.putExtra("album_id", result.getId());
                        intent.putExtra("biz_id", dataObject.getShop().getId());
                        intent.putExtra("album_name", result.getName());
                        intent.putExtra("biz_name", dataObject.getShop().getName());
                        intent.putExtra("is_from_search", true);
                        context.startActivity(intent);
                    }
                });
            }// 婚车
            else if ("11".equals(result.getServiceType())
                    && "1".equals(result.getClassType())) {
                // Car rows hide everything optional first; only the price line can reappear.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("婚车");
                ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).priceText.setVisibility(View.GONE);

                // 显示价格。
                CarSearchExtra dataObject = (CarSearchExtra) result.getDataObject();
                // The 11/1 pair is relied on to carry a CarSearchExtra. Without it the price line
                // stays hidden.
                if (dataObject != null) {
                    // An empty minPrice hides the line even when a service time is present.
                    if (!TextUtils.isEmpty(dataObject.getMinPrice())) {
                        ((ViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                        StringBuffer buffer = new StringBuffer();
                        // The price joins minPrice and serviceTime with a slash: minPrice "800"
                        // and serviceTime "X" give "¥800/X".
                        buffer.append("¥" + dataObject.getMinPrice())
                                .append("/")
                                .append(dataObject.getServiceTime());
                        ((ViewHolder) holder).priceText.setText(buffer.toString());
                    } else {
                        ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    }
                }
                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "婚车", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, WeddingCarDetailActivity.class);
                        // The result's own id goes under car_id, so a tap always navigates and
                        // needs no extra data.
                        intent.putExtra("car_id", result.getId());
                        context.startActivity(intent);
                    }
                });
            }// 西服定制
            else if ("666".equals(result.getServiceType())
                    && "2".equals(result.getClassType())) {
                // Tailoring rows show at most a price; the flag, icons, info line and coupons are
                // hidden.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("西服定制");
                ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).priceText.setVisibility(View.GONE);

                // 显示价格。
                ClothingSearchExtra dataObject = (ClothingSearchExtra) result.getDataObject();
                if (dataObject != null) {
                    // Uses the sell price with a "起" suffix, so "1999" shows "¥1999起"; an empty
                    // sell price keeps the line hidden.
                    if (!TextUtils.isEmpty(dataObject.getSellPrice())) {
                        ((ViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).priceText.setText("¥" + dataObject.getSellPrice()
                                + "起");
                    } else {
                        ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    }
                }
                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a web view rather than a native screen, with the result name as
                        // its title.
                        Intent intent = new Intent(context, BaseWebViewActivity.class);
                        // The address is a fixed prefix, then the result id, then "-Info", so id
                        // 42 gives an address ending in "/42-Info".
                        intent.putExtra("url", "https://m.wedding.example/sh/DingZhi/" + result.getId() + "-Info");
                        intent.putExtra("title", result.getName());
                        context.startActivity(intent);
                    }
                });
            }// 旅拍商户
            else if ("555".equals(result.getServiceType())
                    && "1".equals(result.getClassType())) {
                // Travel merchants follow the photography merchant steps almost exactly, including
                // the 到店礼 and 优惠礼 coupon tags.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("旅拍");

                // 显示优惠项目。
                LvPaiExtra dataObject = (LvPaiExtra) result.getDataObject();
                // With the extra, the icon strip shows and cu stays hidden. Without it, the strip,
                // price, info line and coupon block are hidden.
                if (dataObject != null) {
                    ((ViewHolder) holder).couponIconLayout.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).cuIcon.setVisibility(View.GONE);

                    // The same null-safe checks as the other merchant branches: a missing coupons
                    // object or gift hides li instead of throwing.
                    if (dataObject.getCoupons() != null
                            && dataObject.getCoupons().getGift() != null
                            && dataObject.getCoupons().getGift().isFlag()) {
                        ((ViewHolder) holder).liIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).liIcon.setVisibility(View.GONE);
                    }

                    if (dataObject.getCoupons() != null
                            && dataObject.getCoupons().getDiscounts() != null
                            && dataObject.getCoupons().getDiscounts().isFlag()) {
                        ((ViewHolder) holder).huiIcon.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).huiIcon.setVisibility(View.GONE);
                    }

                    if (dataObject.getCoupons() != null
                            && dataObject.getCoupons().getPay() != null
                            && dataObject.getCoupons().getPay().isFlag()) {
                        ((ViewHolder) holder).fuIcon.setVisibility(View.GONE);
                    } else {
                        ((ViewHolder) holder).fuIcon.setVisibility(View.GONE);
                    }

                    // 显示价格。
                    if (!TextUtils.isEmpty(dataObject.getMinPrice())) {
                        ((ViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).priceText.setText("¥" + dataObject.getMinPrice()
                                + "起");
                    } else {
                        ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    }

                    // 套系和客照信息。
                    ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.VISIBLE);
                    StringBuffer buffer = new StringBuffer();
                    // Same format as for photography merchants: goodsNum 5 and bizAlbumNum 40 give
                    // "套系 5 / 客照 40".
                    buffer.append("套系 ")
                            .append(dataObject.getGoodsNum())
                            .append(" / ")
                            .append("客照 ")
                            .append(dataObject.getBizAlbumNum());
                    ((ViewHolder) holder).regionSeriesInfoText.setText(buffer.toString());

                    // 优惠显示。
                    if ((dataObject.getCoupons() != null && dataObject.getCoupons().getGift() != null
                            && dataObject.getCoupons().getGift().isFlag())
                            || (dataObject.getCoupons() != null && dataObject.getCoupons().getDiscounts() != null
                            && dataObject.getCoupons().getDiscounts().isFlag())) {
                        ((ViewHolder) holder).couponInfoLayout.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                    }

                    // 优惠信息。
                    ((ViewHolder) holder).couponView.removeAllViews();
                    // The coupon rows are rebuilt after the clear above, gift first and then
                    // discounts, both taken from this row's own extra.
                    if (dataObject.getCoupons() != null && dataObject.getCoupons().getGift() != null
                            && dataObject.getCoupons().getGift().isFlag()) {
                        View couponItemView = LayoutInflater.from(context)
                                .inflate(R.layout.hs_coupon_item_layout, null);
                        TextView couponTagText = (TextView) couponItemView
                                .findViewById(R.id.li_tag);
                        couponTagText.setText("到店礼");
                        TextView couponContentText = (TextView) couponItemView
                                .findViewById(R.id.li_content);
                        couponContentText.setText(dataObject.getCoupons().getGift().getName());
                        couponContentText.setSingleLine(true);
                        couponContentText.setEllipsize(TextUtils.TruncateAt.END);
                        ((ViewHolder) holder).couponView.addView(couponItemView);
                    }
                    if (dataObject.getCoupons() != null && dataObject.getCoupons().getDiscounts() != null
                            && dataObject.getCoupons().getDiscounts().isFlag()) {
                        View couponItemView = LayoutInflater.from(context)
                                .inflate(R.layout.hs_coupon_item_layout, null);
                        TextView couponTagText = (TextView) couponItemView
                                .findViewById(R.id.li_tag);
                        couponTagText.setText("优惠礼");
                        TextView couponContentText = (TextView) couponItemView
                                .findViewById(R.id.li_content);
                        couponContentText.setText(dataObject.getCoupons().getDiscounts().getName());
                        couponContentText.setSingleLine(true);
                        couponContentText.setEllipsize(TextUtils.TruncateAt.END);
                        ((ViewHolder) holder).couponView.addView(couponItemView);
                    }
                } else {
                    ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                    ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                    ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                }

                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "旅拍商户", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, TravelBizDetailActivity.class);
                        // Sends the merchant name as well as its id, which the photography
                        // merchant intent does not do.
                        intent.putExtra("biz_id", result.getId());
                        intent.putExtra("biz_name", result.getName());
                        context.startActivity(intent);
                    }
                });
            }// 旅拍商户套系
            else if ("555".equals(result.getServiceType())
                    && "2".equals(result.getClassType())) {
                // Hides all optional views first, so only the price and the shop line can come
                // back below.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("旅拍");
                ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).priceText.setVisibility(View.GONE);

                // Final so the click listener can capture it; the same object feeds both the
                // labels and the tap.
                final LvPaiSeriesSearchExtra dataObject = (LvPaiSeriesSearchExtra) result.getDataObject();
                // Price and shop name follow the same rules as the photography series branch.
                if (dataObject != null) {
                    // 显示价格。
                    if (!TextUtils.isEmpty(dataObject.getPrice())) {
                        ((ViewHolder) holder).priceText.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).priceText.setText("¥" + dataObject.getPrice());
                    } else {
                        ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                    }

                    // 商户名称。
                    if (dataObject.getShop() != null && !TextUtils.isEmpty(dataObject.getShop().getName())) {
                        ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).regionSeriesInfoText.setText(dataObject.getShop().getName());
                    } else {
                        ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                    }
                }
                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "旅拍套系", Toast.LENGTH_SHORT).show();
                        // Without a shop there is no merchant id to send, so a tap shows only the
                        // toast.
                        if (dataObject == null || dataObject.getShop() == null) {
                            return;
                        }
                        Intent intent = new Intent(context, TravelDetailActivity.class);
                        // biz_id comes from the shop and series_id from the result, matching the
                        // photography series intent.
                        intent.putExtra("biz_id", dataObject.getShop().getId());
                        intent.putExtra("series_id", result.getId());
                        context.startActivity(intent);
                    }
                });
            }// 旅拍案例
            else if ("555".equals(result.getServiceType())
                    && "3".equals(result.getClassType())) {
                // Travel cases show only the cover, name and type label. The extra is read only by
                // the click listener, not for display.
                ImageLoader.getInstance().displayImage(result.getImage(),
                        ((ViewHolder) holder).coverImage, displayOptions);
                ((ViewHolder) holder).flagImage.setVisibility(View.GONE);
                ((ViewHolder) holder).nameText.setText(result.getName());
                ((ViewHolder) holder).serviceTypeText.setText("旅拍");
                ((ViewHolder) holder).couponIconLayout.setVisibility(View.GONE);
                ((ViewHolder) holder).priceText.setVisibility(View.GONE);
                ((ViewHolder) holder).regionSeriesInfoText.setVisibility(View.GONE);
                ((ViewHolder) holder).couponInfoLayout.setVisibility(View.GONE);

                // Read only for the tap handler, which needs both the shop's id and its name.
                final LvPaiSeriesSearchExtra seriesData = (LvPaiSeriesSearchExtra) result.getDataObject();
                ((ViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "旅拍作品", Toast.LENGTH_SHORT).show();
                        // A missing extra or shop stops the tap after the toast, so no works
                        // screen opens.
                        if (seriesData == null || seriesData.getShop() == null) {
                            return;
                        }
                        // Sends the album id and name from the result and the merchant id and name
                        // from the shop, with is_from_search set to true.
                        Intent intent = new Intent(context, TravelWorksDetailActivity.class);
                        intent.putExtra("album_id", result.getId());
                        intent.putExtra("biz_id", seriesData.getShop().getId());
                        intent.putExtra("album_name", result.getName());
                        intent.putExtra("biz_name", seriesData.getShop().getName());
                        intent.putExtra("is_from_search", true);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Caches the children of one row so bindItem can set them on every bind without searching the
     * view tree again.
     */
    static class ViewHolder extends BaseViewHolder {

        ImageView coverImage;

        ImageView flagImage;

        TextView nameText;

        /**
         * The strip that holds the li, hui, fu and cu icons. When it is gone, none of them draw,
         * whatever each icon's own visibility.
         */
        LinearLayout couponIconLayout;

        ImageView jinpanIcon;

        ImageView liIcon;

        ImageView huiIcon;

        ImageView fuIcon;

        ImageView cuIcon;

        RatingBar ratingBar;

        /**
         * Gets its text from each branch in a different format: a range per desk, "起" prices,
         * plain prices or price per service time.
         */
        TextView priceText;

        /**
         * Shared by several formats: hotel type, region and capacity; package and photo counts;
         * package and case counts; or just a shop name.
         */
        TextView regionSeriesInfoText;

        TextView serviceTypeText;

        /**
         * couponInfoLayout is shown or hidden as a whole. couponView is the container for the
         * inflated coupon rows and is cleared before each refill.
         */
        LinearLayout couponInfoLayout;
        LinearLayout couponView;


        /**
         * Looks up each child once, in the view created from the row layout, so every later bind
         * reuses the same references.
         */
        public ViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.iv_image);
            flagImage = (ImageView) view.findViewById(R.id.image_flag);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            couponIconLayout = (LinearLayout) view.findViewById(R.id.ll_coupon_icon);
            jinpanIcon = (ImageView) view.findViewById(R.id.iv_jinpan);
            liIcon = (ImageView) view.findViewById(R.id.iv_icon_li);
            huiIcon = (ImageView) view.findViewById(R.id.iv_icon_hui);
            fuIcon = (ImageView) view.findViewById(R.id.iv_icon_fu);
            cuIcon = (ImageView) view.findViewById(R.id.iv_icon_cu);
            ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            regionSeriesInfoText = (TextView) view.findViewById(R.id.tv_region_series_info);
            serviceTypeText = (TextView) view.findViewById(R.id.tv_service_type);
            couponInfoLayout = (LinearLayout) view.findViewById(R.id.ll_coupon_info);
            couponView = (LinearLayout) view.findViewById(R.id.ll_coupon_view);
        }
    }
}
