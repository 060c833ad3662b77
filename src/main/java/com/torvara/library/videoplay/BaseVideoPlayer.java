/*
 * Wraps a MediaPlayer in a FrameLayout whose views come from getLayoutId, with currentState
 * driving both control visibility and the onStateChanged hook. startPlay prepares asynchronously,
 * and its listeners move the state to PLAYING, COMPLETE or ERROR; while PLAYING, progressTask
 * refreshes the time labels and seek bar every 500 ms. The static sCurrent and sFullscreen are
 * shared by every instance, so starting one player releases another, and the static backPress can
 * reach whichever one is in full screen. Full screen moves this view from its parent into the
 * window's content frame and back.
 */
package com.torvara.library.videoplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvara.library.ResourceIds.DrawableIds;
import com.torvara.library.ResourceIds.LayoutIds;
import com.torvara.library.ResourceIds.StringIds;
import com.torvara.library.ResourceIds.ViewIds;

import java.util.Locale;

/**
 * A video player view (android.media.MediaPlayer on a SurfaceView): the start button plays and pauses, the seek
 * bar shows and sets the position, "fullscreen" makes the player fill its window until Back. One player plays at
 * a time: starting one releases the one playing before. The layout and its views are found by the fixed ids of
 * ResourceIds.
 */
public abstract class BaseVideoPlayer extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback {

    /**
     * Values of currentState; setState maps them to the start-button icon, the loading spinner and
     * the progress ticks.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_COMPLETE = 4;
    public static final int STATE_ERROR = 5;

    /** The player that plays now (or last played), released by releaseAllVideos. */
    private static BaseVideoPlayer sCurrent;

    /** The player that is in full screen now, left by backPress. */
    private static BaseVideoPlayer sFullscreen;

    protected int currentState = STATE_NORMAL;

    protected String url;

    protected ImageView startButton;

    protected ImageView fullscreenButton;

    protected ImageView backButton;

    protected TextView titleView;

    protected TextView currentTimeView;

    protected TextView totalTimeView;

    protected SeekBar progressBar;

    protected ProgressBar loadingView;

    protected ViewGroup surfaceContainer;

    protected ViewGroup topLayout;

    protected ViewGroup bottomLayout;

    private MediaPlayer mediaPlayer;

    private SurfaceView surfaceView;

    /**
     * Set and cleared by the SurfaceHolder callbacks; onPrepared attaches the display only when
     * this is true, and otherwise surfaceCreated attaches it later.
     */
    private boolean surfaceReady;

    /**
     * True while the view sits in the content frame; it is set before the move in and cleared
     * after the move out, so onDetachedFromWindow can tell a move from a real detach.
     */
    private boolean fullscreen;

    /**
     * Parent, index and layout params are captured by enterFullscreen so that exitFullscreen can
     * put the view back exactly where it was.
     */
    private ViewGroup.LayoutParams normalParams;

    private ViewGroup normalParent;

    private int normalIndex;

    /**
     * A self-rescheduling tick: each run posts itself again 500 ms later, and the chain ends on
     * its own once the state leaves PLAYING or the player is gone.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && currentState == STATE_PLAYING) {
                showProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                postDelayed(this, 500);
            }
        }
    };

    public BaseVideoPlayer(Context context) {
        this(context, null);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation and the setState call below run inside the superclass constructor, before a
        // subclass's field initializers and constructor body, so getLayoutId and onStateChanged
        // overrides must not rely on subclass fields being set yet.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        startButton = (ImageView) findViewById(ViewIds.start);
        fullscreenButton = (ImageView) findViewById(ViewIds.fullscreen);
        backButton = (ImageView) findViewById(ViewIds.back);
        titleView = (TextView) findViewById(ViewIds.title);
        currentTimeView = (TextView) findViewById(ViewIds.current);
        totalTimeView = (TextView) findViewById(ViewIds.total);
        progressBar = (SeekBar) findViewById(ViewIds.progress);
        loadingView = (ProgressBar) findViewById(ViewIds.loading);
        surfaceContainer = (ViewGroup) findViewById(ViewIds.surface_container);
        topLayout = (ViewGroup) findViewById(ViewIds.layout_top);
        bottomLayout = (ViewGroup) findViewById(ViewIds.layout_bottom);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        setState(STATE_NORMAL);
    }

    /** The layout inflated into the player (its views carry the ids of ResourceIds.ViewIds). */
    protected int getLayoutId() {
        return LayoutIds.video_play_layout_base;
    }

    /** The video to play, its start position in ms and its title. */
    public void setUp(String url, int position, String title) {
        this.url = url;
        titleView.setText(title);
        // Resets the controls to idle and shows the start position with a zero duration, which
        // gives a total of 00:00 and a seek bar at 0.
        setState(STATE_NORMAL);
        showProgress(position, 0);
    }

    /** Back: leaves full screen if a player is in it. Returns whether the press was used. */
    public static boolean backPress() {
        // Both checks are needed: sFullscreen names the last player that entered full screen, and
        // its flag says whether it is still there.
        if (sFullscreen != null && sFullscreen.fullscreen) {
            sFullscreen.exitFullscreen();
            return true;
        }
        return false;
    }

    /** Stops and releases the player that plays. */
    public static void releaseAllVideos() {
        if (sCurrent != null) {
            sCurrent.release();
            sCurrent = null;
        }
        // Only forgets the full-screen player without moving it back, so a later backPress returns
        // false.
        sFullscreen = null;
    }

    public void pausePlay() {
        if (mediaPlayer != null && currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSE);
        }
    }

    public void startPlay() {
        if (url == null || url.length() == 0)
            return;
        // Resuming from pause reuses the prepared MediaPlayer instead of preparing the source
        // again.
        if (currentState == STATE_PAUSE && mediaPlayer != null) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            return;
        }
        // Only one player holds a MediaPlayer at a time: the previous current player is released
        // before this one takes the slot.
        if (sCurrent != null && sCurrent != this)
            sCurrent.release();
        sCurrent = this;
        // Drops this player's own earlier MediaPlayer and ticks, if any, and returns it to NORMAL
        // before PREPARING is shown.
        release();
        setState(STATE_PREPARING);
        // The surface is created once and reused by later plays; its callbacks keep surfaceReady
        // current.
        ensureSurface();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If the surface does not exist yet, surfaceCreated attaches the display
                    // later, because it accepts the PLAYING state.
                    if (surfaceReady)
                        mp.setDisplay(surfaceView.getHolder());
                    mp.start();
                    setState(STATE_PLAYING);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(STATE_COMPLETE);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    setState(STATE_ERROR);
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener and overwrite ERROR with COMPLETE.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource and the listener setup can throw; any exception shows the error state
            // instead of reaching the click handler.
            setState(STATE_ERROR);
        }
    }

    private void ensureSurface() {
        if (surfaceView != null)
            return;
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        // Index 0 puts the surface beneath the container's other children, so views declared in
        // the layout stay on top.
        surfaceContainer.addView(surfaceView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void release() {
        // The progress chain stops first so a pending tick cannot touch a released player.
        removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            // Release failures are ignored so that the reference below is still cleared.
            try {
                mediaPlayer.release();
            } catch (RuntimeException ignored) {
            }
            mediaPlayer = null;
        }
        // Skipping the call when already NORMAL avoids a redundant onStateChanged.
        if (currentState != STATE_NORMAL)
            setState(STATE_NORMAL);
    }

    protected void setState(int state) {
        currentState = state;
        // The spinner shows only while preparing, and the start button is hidden in exactly that
        // state.
        loadingView.setVisibility(state == STATE_PREPARING ? VISIBLE : INVISIBLE);
        startButton.setVisibility(state == STATE_PREPARING ? INVISIBLE : VISIBLE);
        if (state == STATE_PLAYING) {
            startButton.setImageResource(DrawableIds.jc_click_pause_selector);
            // Removing before posting keeps a single tick chain when PLAYING is set again, as on
            // resume after pause.
            removeCallbacks(progressTask);
            post(progressTask);
        } else if (state == STATE_ERROR) {
            startButton.setImageResource(DrawableIds.jc_click_error_selector);
        } else {
            startButton.setImageResource(DrawableIds.jc_click_play_selector);
        }
        // The hook runs last, after the base controls already reflect the new state.
        onStateChanged(state);
    }

    /** Subclasses show or hide their own views (cover, hints) for a state. */
    protected void onStateChanged(int state) {
    }

    protected void showProgress(int position, int duration) {
        currentTimeView.setText(formatTime(position));
        totalTimeView.setText(formatTime(duration));
        // Gives the percent of duration: 30000 of 120000 ms gives 25. The long arithmetic keeps
        // 100 * position from overflowing int for positions past about 21.5 million ms, and a
        // duration of 0 or less shows 0.
        progressBar.setProgress(duration <= 0 ? 0 : (int) (100L * position / duration));
    }

    protected String getErrorText() {
        return getResources().getString(StringIds.play_data_error);
    }

    static String formatTime(int ms) {
        // Whole seconds as mm:ss with uncapped minutes: 125000 ms gives 02:05 and 3725000 ms gives
        // 62:05, while input of -1000 ms or less shows 00:00.
        int seconds = Math.max(0, ms / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.start) {
            // The same button pauses while playing and otherwise starts or resumes.
            if (currentState == STATE_PLAYING)
                pausePlay();
            else
                startPlay();
        } else if (id == ViewIds.fullscreen) {
            if (fullscreen)
                exitFullscreen();
            else
                enterFullscreen();
        } else if (id == ViewIds.back) {
            if (fullscreen)
                exitFullscreen();
        }
    }

    /** Moves the player over the whole window. */
    protected void enterFullscreen() {
        // android.R.id.content is the activity's content frame; without it, or without a ViewGroup
        // parent to return to, full screen is not entered.
        ViewGroup content = (ViewGroup) getRootView().findViewById(android.R.id.content);
        if (content == null || !(getParent() instanceof ViewGroup))
            return;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        // The flag is set before removeView so the detach this causes does not pause playback in
        // onDetachedFromWindow.
        fullscreen = true;
        sFullscreen = this;
        // A view can have only one parent, so it is removed before being added to the content
        // frame.
        normalParent.removeView(this);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenButton.setImageResource(DrawableIds.jc_shrink);
        topLayout.setVisibility(VISIBLE);
    }

    /** Puts the player back where it was. */
    protected void exitFullscreen() {
        if (!fullscreen)
            return;
        ((ViewGroup) getParent()).removeView(this);
        // Reinserted at its old index with its old params so siblings keep their order; fullscreen
        // is cleared only afterwards so both detaches during the move skip the pause.
        normalParent.addView(this, normalIndex, normalParams);
        fullscreen = false;
        if (sFullscreen == this)
            sFullscreen = null;
        fullscreenButton.setImageResource(DrawableIds.jc_enlarge);
        topLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out the setProgress calls made by showProgress, and seeking happens
        // only in PLAYING or PAUSE, where the player has been prepared.
        if (fromUser && mediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSE)) {
            int duration = mediaPlayer.getDuration();
            // Maps the percent back to milliseconds: 40 of a 200000 ms video seeks to 80000. The
            // long cast keeps the product from overflowing.
            mediaPlayer.seekTo((int) ((long) duration * progress / 100));
            // Updates the labels at once instead of waiting for the next 500 ms tick, and in PAUSE
            // no tick runs at all.
            showProgress(duration * progress / 100, duration);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Reattaches the display whenever the surface is created again, such as after the view
        // moves into or out of full screen.
        if (mediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSE))
            mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // While this is false, onPrepared leaves the display unset.
        surfaceReady = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Outside full screen, leaving the window pauses the video; the detaches caused by
        // full-screen moves happen while the flag is true and are exempt.
        if (!fullscreen)
            pausePlay();
    }
}
