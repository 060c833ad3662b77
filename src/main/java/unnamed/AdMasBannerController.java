/*
 * Shows a caller-supplied list of AdMasModel images in a DxlImageRollView and opens an ad's target
 * URI on tap. Nothing is fetched: bindAds stores the host, roll view, position and list, attaches
 * the click listener and renders at once. The Builder exposes only the click callback, so
 * show-when-empty stays on, no empty background is set, and rendering always auto-scrolls.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.torvara.android.model.more.AdMasModel;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.library.PageController;

import java.util.ArrayList;

/**
 * 广告图管理类
 */
public class AdMasBannerController {

    private PageController host;

    private DxlImageRollView rollView;
    private String adPosition;
    /**
     * Holds the caller's list object itself, so later changes to that list change which model a
     * tap resolves.
     */
    private ArrayList<AdMasModel> ads;

    private final DataFilter dataFilter;
    private final ClickCallback clickCallback;

    private final boolean showWhenEmpty;
    private final int emptyBackgroundRes;

    private final boolean singleAd;

    public static class Builder {

        private boolean singleAd;
        private boolean showWhenEmpty = true;
        private int emptyBackgroundRes = -1;
        private DataFilter dataFilter;
        private ClickCallback clickCallback;

        public Builder setClickCallback(ClickCallback clickCallback) {
            this.clickCallback = clickCallback;
            return this;
        }

        public AdMasBannerController build() {
            return new AdMasBannerController(this);
        }
    }

    public static interface DataFilter {

    }

    public static interface ClickCallback {

        boolean onAdClick(View view, AdMasModel model);
    }

    public AdMasBannerController(Builder builder) {
        dataFilter = builder.dataFilter;
        clickCallback = builder.clickCallback;
        this.showWhenEmpty = builder.showWhenEmpty;
        this.emptyBackgroundRes = builder.emptyBackgroundRes;
        this.singleAd = builder.singleAd;
    }

    /**
     * A null or empty host, view or position makes this a no-op; a null list is accepted and
     * renders the empty state.
     */
    public void bindAds(PageController host, DxlImageRollView rollView, String adPosition, ArrayList<AdMasModel> models) {
        if (host == null || rollView == null || TextUtils.isEmpty(adPosition)) {
            return;
        }

        this.host = host;
        this.rollView = rollView;
        this.adPosition = adPosition;
        this.ads = models;
        this.rollView.setOnImageRollViewClickListener(clickListener);

        renderAds();
    }

    private void renderAds() {
        ArrayList<String> adList = new ArrayList<String>();
        if (ads != null) {
            for (AdMasModel ad : ads) {
                adList.add(ad.getImageUrl());
            }
        }

        if (adList.isEmpty()) {
            if (emptyBackgroundRes >= 0) {
                rollView.setBackgroundResource(emptyBackgroundRes);
            }

            if (showWhenEmpty) {
                rollView.setVisibility(View.VISIBLE);
            } else {
                rollView.setVisibility(View.GONE);
            }
        } else {
            rollView.setBackgroundResource(0);
            rollView.setVisibility(View.VISIBLE);
        }

        // Called in both states so an empty list still resets the roll view, and auto scroll is
        // always on here.
        rollView.initImageRollView(adList, true);
    }

    private DxlImageRollView.OnImageRollViewClickListener clickListener = new DxlImageRollView.OnImageRollViewClickListener() {

        @Override
        public void onImageClick(View v, int index) {
            AdMasModel model = null;
            if (ads != null && !ads.isEmpty()) {
                // The index lines up with the URL order built in renderAds.
                model = ads.get(index);
            }

            if (clickCallback != null) {
                clickCallback.onAdClick(v, model);
            } else if (model != null) {
                String target = model.getTarget();
                if (!TextUtils.isEmpty(target)) {
                    DeepLinkRouter.openUri(host, getContext(), Uri.parse(target), model.getTitle());
                }
            }
        }
    };

    /**
     * Returns the host when it is a Context, the hosting activity when it is a support Fragment,
     * and null otherwise.
     */
    private Context getContext() {
        Context context = null;
        if (host instanceof Context) {
            context = (Context) host;
        } else if (host instanceof Fragment) {
            context = ((Fragment) host).getActivity();
        }
        return context;
    }
}
