/*
 * Drives one album page through the PullToNextView lifecycle. onPageInflated binds the views and
 * fetches the album for the albumId, bizId and pageType set earlier. onPageEnter pushes the album
 * data to the host, and onPageRemoved empties the image list and detaches the adapter. When the
 * fetch returns, bindAlbum copies the image paths, fills the merchant header and, if the page is
 * already active, updates the host. The host is known only when the context is a
 * WeddingWorksDetailAlbumActivityNew; otherwise activity stays null and updateActivity does
 * nothing.
 */
package com.torvara.android.view.wedding;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.wedding.WeddingBizDetailAlbumModel;
import com.torvara.android.model.wedding.WeddingBizWorksModel;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.pulltonextlayout.PullToNextView;
import com.torvara.android.widget.roundedimageview.RoundedImageView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.BasePage;
import unnamed.ResultCode;
import unnamed.WeddingPhotoApi;

/**
 * One works album page of the pull-to-next pager: the album's images between a header and a share
 * footer. The page on screen hands its album name, merchant, phone, share link, cover and favourite
 * state to the host activity.
 */
public class WorkEntryImpl extends BasePage implements View.OnClickListener {

    /**
     * Null unless setContext received a WeddingWorksDetailAlbumActivityNew.
     */
    private WeddingWorksDetailAlbumActivityNew activity;
    private DxlLoadMoreListView listView;
    private DxlLoadingLayout loadingLayout;
    private RoundedImageView bizLogo;
    private TextView bizNameView;
    private ImageView bizTag;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private AlbumImageAdapter adapter;
    private WeddingBizDetailAlbumModel album;
    private String albumId;
    private String bizId;
    private String pageType;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        if (context instanceof WeddingWorksDetailAlbumActivityNew) {
            activity = (WeddingWorksDetailAlbumActivityNew) context;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.wedding_works_detail_album_sub_layout;
    }

    @Override
    public void onPageInflated(int pageIndex, View view, PullToNextView pullView) {
        listView = (DxlLoadMoreListView) view.findViewById(R.id.listView_layout);
        loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
        bizLogo = (RoundedImageView) view.findViewById(R.id.biz_logo);
        bizNameView = (TextView) view.findViewById(R.id.biz_name);
        bizTag = (ImageView) view.findViewById(R.id.biz_tag);
        view.findViewById(R.id.biz_entrance).setOnClickListener(this);
        // Header and footer are added only the first time a recycled view is used.
        if (listView.getTag(R.id.wedding_works_album_share_footer) == null) {
            listView.addHeaderView(LayoutInflater.from(context).inflate(R.layout.wedding_works_detail_album_sub_header_layout, null));
            View footer = LayoutInflater.from(context).inflate(R.layout.wedding_works_detail_album_sub_footer_layout, null);
            footer.findViewById(R.id.share_wechat).setOnClickListener(this);
            footer.findViewById(R.id.share_friends).setOnClickListener(this);
            listView.addFooterView(footer);
            // The stored footer acts as the marker checked above. Without it, each reuse of the
            // view would stack another header and footer.
            listView.setTag(R.id.wedding_works_album_share_footer, footer);
        }
        // Runs on every inflation, including reuse of a recycled view, so each page fetches its
        // own album.
        loadAlbum();
    }

    @Override
    public void onPageEnter(int pageIndex, View view, PullToNextView pullView) {
        updateActivity();
    }

    @Override
    public void onPageRemoved(int pageIndex, View view, PullToNextView pullView) {
        // Empties the page so a recycled list does not show a stale album; bindAlbum reattaches
        // the adapter after the next fetch.
        imagePaths.clear();
        listView.setAdapter(null);
    }

    private void loadAlbum() {
        new WeddingPhotoApi(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}))
                .getAlbumDetail(new BusinessHandler(activity) {
                    @Override
                    public void onDataReceived(Object data) {
                        // Non-album responses and errors leave album null, so updateActivity then
                        // sends nothing to the host.
                        if (data instanceof WeddingBizDetailAlbumModel) {
                            album = (WeddingBizDetailAlbumModel) data;
                            bindAlbum();
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                    }
                }, albumId, bizId, pageType);
    }

    private void bindAlbum() {
        // Replaces rather than appends; a null path list leaves the page with no images.
        imagePaths.clear();
        if (album.getImg_paths() != null) {
            imagePaths.addAll(album.getImg_paths());
        }
        // The adapter is created once and reused, but it is set again because onPageRemoved may
        // have detached it.
        if (adapter == null) {
            adapter = new AlbumImageAdapter();
        }
        listView.setAdapter(adapter);
        ImageLoader.getInstance().displayImage(album.getBizLogo(), bizLogo);
        bizNameView.setText(album.getBiz());
        // Layer "1" shows the jinpai icon and "2" the youxuan icon. Any other layer hides the tag,
        // though its background is still set to youxuan.
        bizTag.setVisibility("1".equals(album.getLayer()) || "2".equals(album.getLayer()) ? View.VISIBLE : View.GONE);
        bizTag.setBackgroundResource("1".equals(album.getLayer()) ? R.drawable.hs_shoplist_icon_jinpai : R.drawable.hs_shoplist_icon_youxuan);
        // If the page was entered before the response arrived, onPageEnter ran with album null, so
        // the host is updated here. An inactive page waits for its own onPageEnter.
        if (isActive()) {
            updateActivity();
        }
    }

    private void updateActivity() {
        if (activity != null && album != null) {
            activity.albumNameView.setText(album.getAlbum_name());
            activity.albumId = albumId;
            activity.bizId = bizId;
            activity.bizName = album.getBiz();
            activity.phoneNumber = album.getThirdCall();
            // The tracking query is appended as is; a wap_url of "u" becomes
            // "u?utm_source=SNS&utm_medium=share".
            activity.shareUrl = album.getWap_url() + "?utm_source=SNS&utm_medium=share";
            // The cover comes from the manager's loaded works, not the album response. The last
            // entry whose id equals albumId wins, and with no match coverUrl keeps its previous
            // value. albumId must be non-null here.
            for (WeddingBizWorksModel w : WorksDataManager.getInstance().getWorks()) {
                if (albumId.equals(w.getId())) {
                    activity.coverUrl = w.getCover();
                }
            }
            // A null or empty favourite flag is sent as "0".
            activity.favorState = album.getIsFavorite() != null && !album.getIsFavorite().isEmpty() ? album.getIsFavorite() : "0";
        }
    }

    @Override
    public void onClick(View v) {
        // The two share buttons pass different channel strings to the host. The entrance opens the
        // merchant detail for this page's bizId.
        switch (v.getId()) {
            case R.id.share_wechat:
                activity.shareTo("weixin_timeline");
                break;
            case R.id.share_friends:
                activity.shareTo("weixin_friend");
                break;
            case R.id.biz_entrance:
                Intent intent = new Intent(activity, WeddingBizDetailActivity.class);
                intent.putExtra("biz_id", bizId);
                activity.jumpActivity(intent);
                break;
            default:
                break;
        }
    }

    class AlbumImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.wedding_works_detail_album_sub_item_layout, null);
            }
            DxlImageLayout image = (DxlImageLayout) convertView.findViewById(R.id.coverImage);
            image.displayImage(imagePaths.get(position));
            // Set on each bind so a recycled row opens the position it currently shows. The viewer
            // receives the full path list with this index as its start.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SimpleImageActivity.class);
                    intent.putExtra("startIndex", position);
                    intent.putStringArrayListExtra("urls", imagePaths);
                    activity.jumpActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * These setters must run before the page is inflated, because loadAlbum reads the values then
     * and updateActivity reads albumId.
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
}
