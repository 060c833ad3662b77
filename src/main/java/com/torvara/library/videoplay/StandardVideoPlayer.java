package com.torvara.library.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvara.library.ResourceIds.LayoutIds;
import com.torvara.library.ResourceIds.StringIds;
import com.torvara.library.ResourceIds.ViewIds;

/**
 * The player of the hotel galleries: a cover picture until playing starts, a thin progress line while the
 * controls are hidden, and a hint over the video when the network is no longer Wi-Fi (play on / stop) or when
 * the video can't be played (replay).
 */
public class StandardVideoPlayer extends BaseVideoPlayer {

    private ImageView coverImageView;

    private ProgressBar bottomProgressBar;

    private View hintView;

    private TextView hintText;

    private TextView hintButton;

    public StandardVideoPlayer(Context context) {
        super(context);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.layout_standard;
    }

    private void findStandardViews() {
        if (coverImageView != null)
            return;
        coverImageView = (ImageView) findViewById(ViewIds.iv_cover_img);
        bottomProgressBar = (ProgressBar) findViewById(ViewIds.bottom_progressbar);
        hintView = findViewById(ViewIds.root_view);
        hintText = (TextView) findViewById(ViewIds.tv_play_hint);
        hintButton = (TextView) findViewById(ViewIds.tv_play_opt);
        hintButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hintView.setVisibility(GONE);
                startPlay();
            }
        });
    }

    public ImageView getCoverImageView() {
        findStandardViews();
        return coverImageView;
    }

    /** Pauses the video and asks whether to go on playing over the mobile network. */
    public void showNetChangeHintView() {
        findStandardViews();
        if (currentState != STATE_PLAYING)
            return;
        pausePlay();
        hintText.setText("正在使用非WiFi网络，播放将产生流量费用");
        hintButton.setText("继续播放");
        hintView.setVisibility(VISIBLE);
    }

    @Override
    protected void onStateChanged(int state) {
        findStandardViews();
        coverImageView.setVisibility(state == STATE_NORMAL || state == STATE_ERROR ? VISIBLE : GONE);
        bottomProgressBar.setVisibility(state == STATE_PLAYING ? VISIBLE : GONE);
        if (state == STATE_ERROR) {
            hintText.setText(getErrorText());
            hintButton.setText(getResources().getString(StringIds.replay));
            hintView.setVisibility(VISIBLE);
        } else if (state == STATE_PLAYING || state == STATE_PREPARING) {
            hintView.setVisibility(GONE);
        }
    }

    @Override
    protected void showProgress(int position, int duration) {
        super.showProgress(position, duration);
        findStandardViews();
        bottomProgressBar.setProgress(duration <= 0 ? 0 : (int) (100L * position / duration));
    }
}
