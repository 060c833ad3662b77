/*
 * Caches the four coupon screens' models: list, detail, comment and series introduction. Screens
 * store them through setters, and reset nulls them by tag, so every getter may return null after a
 * reset or before the first load.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingCouponCommentModel;
import com.torvara.android.model.wedding.WeddingCouponDetailModel;
import com.torvara.android.model.wedding.WeddingCouponListModel;
import com.torvara.android.model.wedding.WeddingCouponSeriesIntroModel;

public class CouponState implements CacheBean {
    private WeddingCouponListModel couponList;
    private WeddingCouponDetailModel couponDetail;
    private WeddingCouponCommentModel comment;
    private WeddingCouponSeriesIntroModel seriesIntro;

    public WeddingCouponListModel getCouponList() {
        return couponList;
    }

    public void setCouponList(WeddingCouponListModel couponList) {
        this.couponList = couponList;
    }

    public WeddingCouponDetailModel getCouponDetail() {
        return couponDetail;
    }

    public void setCouponDetail(WeddingCouponDetailModel couponDetail) {
        this.couponDetail = couponDetail;
    }

    public void setComment(WeddingCouponCommentModel comment) {
        this.comment = comment;
    }

    public WeddingCouponSeriesIntroModel getSeriesIntro() {
        return seriesIntro;
    }

    public void setSeriesIntro(WeddingCouponSeriesIntroModel seriesIntro) {
        this.seriesIntro = seriesIntro;
    }

    @Override
    public void reset(String key) {
        // Only three tags act; any other tag leaves every field unchanged, and a null key throws
        // NullPointerException because a String switch calls hashCode.
        switch (key) {
            // The comment model is dropped with the detail, so both must be loaded again before
            // the detail page reads them.
            case "clean_coupon_detail":
                Logger.info("******清理特惠底板页*******");
                couponDetail = null;
                comment = null;
                break;
            // Clears only the series introduction; the list, detail and comment stay cached.
            case "clean_series_intro":
                Logger.info("******清理特惠套系说明*******");
                seriesIntro = null;
                break;
            // Nulls all four fields, including the list, which no other tag clears.
            case "clean_all":
                Logger.info("******清理特惠所有*******");
                comment = null;
                couponDetail = null;
                couponList = null;
                seriesIntro = null;
                break;
        }
    }
}
