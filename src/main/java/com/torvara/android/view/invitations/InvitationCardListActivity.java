/*
 * Shows wedding card templates as swipeable fragment pages with a circle indicator, fetching them
 * from the server through a runnable posted to the pager. The adapter reads the shared cardList,
 * so loadCards replaces that list and then notifies the adapter. Afterwards the pager is reset to
 * the first page and given a short forward-and-back hint scroll. An update on the
 * "invitation_close_bussiness_page" hub finishes the screen, and onDestroy removes that observer
 * again.
 */
package com.torvara.android.view.invitations;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardTemplateModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.viewflow.CirclePageIndicator;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.ApiClient;
import unnamed.WeddingCardApi;

/**
 * 喜帖模板列表   .
 */
public class InvitationCardListActivity extends BaseActivity {

    private ViewPager pager;

    private RelativeLayout pagerContainer;

    private CirclePageIndicator pageIndicator;

    private CardPagerAdapter pagerAdapter;

    /**
     * Keyed by page position and filled by createPage each time the adapter builds a fragment,
     * replacing any earlier entry for that position. It is created in the adapter constructor, so
     * it stays null until configurePager runs.
     */
    private SparseArray<CardTemplateFragment> fragmentCache = null;

    /**
     * Source for the adapter's count and pages. When templates arrive this list is replaced
     * wholesale, not appended to.
     */
    private List<CardTemplateModel> cardList = new ArrayList<>();

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_XiTie_MoBan);
    }


    @Override
    public void initView(Bundle savedInstanceBundle) {
        setContentView(R.layout.invitation_card_list_layout);

        bindViews();
        configurePager();
        // Posting defers the request until the pager's handler runs it, after the pager, adapter
        // and indicator have been set up in this method.
        pager.post(new Runnable() {
            @Override
            public void run() {
                loadCards();
            }
        });
        bindIndicator();

        // Any update on this channel closes the screen. It is paired with removeObserver in
        // onDestroy.
        ObserverHub.getInstance("invitation_close_bussiness_page").addObserver(closeListener);

        pager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
                        // Height follows width through CardSaver.toDisplaySize on each layout
                        // pass, so the page keeps its proportion at any screen width.
                        params.height = CardSaver.toDisplaySize(pager.getWidth());
                    }
                });
    }

    /**
     * 结束喜帖流程
     */
    DataObserver closeListener = new DataObserver() {

        @Override
        public void onUpdate(Object object) {
            finishActivity();
        }
    };

    private void bindViews() {
        pagerContainer = (RelativeLayout) findViewById(R.id.createWeddingCardContainer);
        pager = (ViewPager) findViewById(R.id.createWeddingCardViewerPager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
    }

    private void bindIndicator() {
        pageIndicator.setViewPager(pager);
        pageIndicator.setSnap(true);
    }

    private void configurePager() {
        setSwipeBackEnable(false);
        pager.setPageMargin(0);
        pager.setPadding(0, 0, 0, 0);
        // Keeps up to three pages on each side of the current one alive, so the neighbours shown
        // by the transformer are already built.
        pager.setOffscreenPageLimit(3);
        pager.setPageTransformer(true, new CardPageTransformer());
        pagerAdapter = new CardPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Touches on the surrounding container are forwarded to the pager, so swipes that start
        // outside the pager's bounds still turn pages.
        pagerContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                return pager.dispatchTouchEvent(event);
            }
        });
    }

    private void loadCards() {
        new WeddingCardApi(new ApiClient.RequestOptions().withStartListener(
                new LoadingDialogController(this)).build()).getPartTemplate(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                // Any other payload type is ignored and the pager stays empty.
                if (data instanceof List<?>) {
                    cardList = (List<CardTemplateModel>) data;
                    // Needed after swapping cardList because getCount reads its size. Without it
                    // the pager keeps the old count.
                    pagerAdapter.notifyDataSetChanged();
                    // After 20 ms the pager jumps to the first page without animation.
                    pager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentPage(0);
                        }
                    }, 20);
                    playHintScroll();
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultError) {
                showToast(getString(R.string.network_no_connect_text));
            }
        });
    }

    /**
     * Posts a step forward with no delay and a step back 100 ms later. Each step is computed from
     * whatever page is current when its runnable runs.
     */
    private void playHintScroll() {
        if (pagerAdapter != null) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            });
            pager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
            }, 100);
        }
    }

    private void setCurrentPage(int pageIndex) {
        // false skips the scroll animation.
        pager.setCurrentItem(pageIndex, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
        if (closeListener != null)
            ObserverHub.getInstance("invitation_close_bussiness_page").removeObserver(closeListener);
    }

    /**
     * State-saving adapter: fragments far from the current page are destroyed and later rebuilt
     * through getItem, which makes a fresh fragment each time.
     */
    private class CardPagerAdapter extends FragmentStatePagerAdapter {

        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentCache = new SparseArray<CardTemplateFragment>();
        }

        public CardTemplateFragment createPage(final int position) {
            Bundle bundle = new Bundle();
            // The fragment gets its template under "model" and its index under "position".
            // cardList must hold an entry at this index.
            bundle.putSerializable("model", cardList.get(position));
            bundle.putInt("position", position);
            CardTemplateFragment fragment = (CardTemplateFragment) Fragment.instantiate(InvitationCardListActivity.this,
                    CardTemplateFragment.class.getName(), bundle);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(final int position) {
            return createPage(position);
        }

        @Override
        public int getCount() {
            return cardList.size();
        }


    }
}
