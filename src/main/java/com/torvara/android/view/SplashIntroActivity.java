/*
 * Runs an onboarding screen with a three-page image intro, followed by a popup panel for SMS-code
 * registration or password login. The ViewPager only supplies swipe gestures and a position,
 * because its pages are empty views. The visible images are ImageViews stacked in introBg, and
 * each page change brings the matching one to the front and fades it in. Reaching the last page
 * shows an enter button and blurs that page's image for the popup background. currentState,
 * logoHidden and blurredBackground are shared between the intro, the register panel and the login
 * panel. Login and register results go to the static registerCallback when one is set; otherwise
 * they open the home screen.
 */
package com.torvara.android.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.view.more.AppSettingFragment;
import com.torvara.android.view.profile.ForgetPswActivity;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.viewflow.CirclePageIndicator;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.AppDialogs;
import unnamed.BitmapUtils;
import unnamed.Analytics;
import unnamed.CryptoUtil;
import unnamed.GalleryUtils;
import unnamed.LoginManager;
import unnamed.LoginSessionManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.PreferenceStore;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.SlideAnimations;
import unnamed.TipKey;
import unnamed.UserSessionState;
import unnamed.VerifyOrderApi;
import unnamed.WeddingPageData;

public class SplashIntroActivity extends BaseActivity implements OnClickListener {

    /**
     * Static, so it is shared by every instance and is nulled in onDestroy. When non-null, login
     * and register results go to it, and a success finishes this activity (a password login
     * without it opens the home screen).
     */
    public static LoginStatusListener registerCallback = null;
    /**
     * Hidden in setupPager but still bound to the pager, because page-selection events reach this
     * activity through the listener set on it.
     */
    CirclePageIndicator indicator;

    /**
     * Keyed by drawable resource id rather than by page index, and holding weak references to the
     * stacked intro images. It is built in onResume, cleared and nulled in onDestroy, and stays
     * null in skip-login mode.
     */
    HashMap<Integer, WeakReference<ImageView>> imageViews;

    /**
     * Main-looper handler that runs the page fade and the verify-code countdown. Message 1 opens a
     * freshly inflated register panel.
     */
    private Handler uiHandler;
    private FrameLayout introBg;
    private ViewPager pager;

    private RelativeLayout popDialog;
    private RelativeLayout loginRegistLayout;

    private ImageView appLogo;

    private LinearLayout bottomSelect;
    private Button goRegistButton;

    protected boolean phoneValid = true;

    /**
     * Set from the "isInside" intent extra. When true, onResume goes straight to the blurred login
     * entry and showLoginPanel skips its slide-in.
     */
    private boolean fromInside = false;
    /**
     * X position of the last ACTION_DOWN on popDialog, compared against the x position at
     * ACTION_UP to detect a rightward swipe.
     */
    private float touchDownX = 0;
    /**
     * The model registered under "51". Its getMessage() text is shown when login or registration
     * fails.
     */
    protected UserSessionState registerResult;

    private ImageView dialogBg;
    private View skipOverlay;
    private DxlEditTextBar registerMobileInput;
    private DxlEditTextBar verifyCodeInput;
    private Button getVerifyCodeButton;
    private Button registerButton;
    private Button loginButton;
    private DxlEditTextBar loginMobileInput;
    private DxlEditTextBar passwordInput;
    private TextView skipText;
    private View registLayout;
    private ImageButton backButton;

    private View mobileNumberView;

    private View loginLayout;
    private TextView backRegistText;
    private TextView errorTip;

    /**
     * Order here is page order, and each value doubles as the key into imageViews. Its length sets
     * the adapter's page count and must match the adapter's three placeholder pages.
     */
    int[] introImages = new int[] { R.drawable.intro_hotel, R.drawable.intro_hs, R.drawable.intro_hq };
    /**
     * Holds "" on the intro, "regist_state" on the register panel or "login_state" on the login
     * panel. The back button uses it to choose between returning to the intro and sliding back to
     * registration.
     */
    private String currentState = "";
    /**
     * Read by the global layout listener in initView to choose INVISIBLE or VISIBLE for the logo
     * when the layout is not squeezed.
     */
    private boolean logoHidden = true;
    /**
     * Loaded from the "skip_login" preference, which the skip button sets. When true, no pager is
     * set up, no swipe-back-to-intro is installed, and applyPanelStyle draws the overlay style.
     */
    private boolean skipLogin = false;
    private boolean voiceVerify = false;
    /**
     * Loaded from the "gift_dialog_toggle" preference. It is cleared in memory and in the
     * preference once the gift dialog is shown, so later launches skip the dialog.
     */
    private boolean showGiftDialog = true;

    /**
     * A 1/8-scale blurred copy of an intro image, built on worker threads, shown in dialogBg and
     * recycled in onDestroy. It may still be null when a panel first reads it.
     */
    private Bitmap blurredBackground = null;

    /**
     * Must run after setContentView and after skipLogin is read, since it branches on skipLogin.
     * initView keeps that order.
     */
    private void initViews() {
        popDialog = (RelativeLayout) findViewById(R.id.pop_dialog);
        loginRegistLayout = (RelativeLayout) findViewById(R.id.to_login_regist_layout);
        backButton = (ImageButton) findViewById(R.id.back_btn);

        dialogBg = (ImageView) findViewById(R.id.dialog_bg);

        appLogo = (ImageView) findViewById(R.id.app_logo);
        errorTip = (TextView) findViewById(R.id.error_tip);

        backRegistText = (TextView) findViewById(R.id.back_regist);
        skipText = (TextView) findViewById(R.id.button_skip);
        bottomSelect = (LinearLayout) findViewById(R.id.bottom_select);

        introBg = (FrameLayout) findViewById(R.id.intro_bg);
        pager = (ViewPager) findViewById(R.id.viewPager);

        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        backRegistText.setOnClickListener(this);
        skipText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Only intro mode lets a swipe on the popup return to the intro. For example, a press at
        // x=100 released at x=350 passes 100+200<350 and calls showIntroPanel, while a release at
        // 250 does nothing. Returning true consumes every touch so views beneath popDialog never
        // get them.
        if (!skipLogin) {
            popDialog.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x;
                    x = event.getX();
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchDownX + 200 < x) {
                            showIntroPanel();
                        }
                        break;
                    default:
                        break;
                    }
                    return true;
                }
            });
        }
        else {
            bottomSelect.setVisibility(View.GONE);
        }
        fromInside = getIntent().getBooleanExtra("isInside", false);

        uiHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Re-inflates the register panel, which drops any typed text, then slides it in
                // with force=true. The go_regist button instead passes false, which adds the
                // blurred background.
                case 1: { // 显示注册界面
                    dialogBg.setVisibility(View.VISIBLE);
                    initRegisterPanel();
                    showRegisterPanel(true);
                    loginRegistLayout.setVisibility(View.VISIBLE);
                    popDialog.setVisibility(View.VISIBLE);
                    backRegistText.setVisibility(View.GONE);
                    SlideAnimations.getInstance().slideInLeft(loginRegistLayout);
                }
                    break;
                default:

                    break;
                }
            }
        };
        goRegistButton = (Button) findViewById(R.id.go_regist);
        goRegistButton.setOnClickListener(this);
        // Fetched before any panel can be used, because both failure callbacks read its message.
        registerResult = (UserSessionState) ModelRegistry.getByKey("51");
        // Both panels must be inflated before applyPanelStyle, which dereferences input fields and
        // buttons from each of them.
        initRegisterPanel();
        initLoginPanel();
        applyPanelStyle();
        updateSkipVisibility();
        // Debug builds only: a long press on the enter button opens AppSettingFragment through the
        // static contentFragment slot. Returning false leaves the long press unconsumed.
        if (AppConfig.debugEnabled) {
            goRegistButton.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    FragmentContainerActivity.contentFragment = new AppSettingFragment();
                    jumpActivity(FragmentContainerActivity.class);
                    return false;
                }
            });
        }
    }

    /**
     * Leaves the popup and returns to the intro. It resets state and hides the logo, fades the
     * pager and bottom bar in over 400 ms, and slides both panels out to the right. The popup is
     * torn down when a slide ends.
     */
    private void showIntroPanel() {
        hideInputMethodWindows();
        logoHidden = true;
        currentState = "";
        appLogo.setVisibility(View.INVISIBLE);
        loginRegistLayout.setVisibility(View.GONE);
        SlideAnimations.getInstance().slideInUp(loginRegistLayout);
        popDialog.setVisibility(View.VISIBLE);
        // Both panels are animated because either may be the one showing. The shared listener is
        // attached to both animations, so the teardown can run once for each.
        Animation anim1 = SlideAnimations.slideOutRight(SplashIntroActivity.this, registLayout);
        Animation anim2 = SlideAnimations.slideOutRight(SplashIntroActivity.this, loginLayout);
        GalleryUtils.animate(bottomSelect, "alpha", new float[] { 0.0f, 1.0f })
                .setDuration(400).start();
        GalleryUtils.animate(pager, "alpha", new float[] { 0.0f, 1.0f })
                .setDuration(400).start();
        AnimationListener lis = new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                popDialog.removeAllViews();
                popDialog.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
                bottomSelect.setVisibility(View.VISIBLE);
            }
        };
        anim1.setAnimationListener(lis);
        anim2.setAnimationListener(lis);
        // The blurred background is dropped immediately rather than waiting for the slide-out to
        // finish.
        dialogBg.setImageDrawable(null);
        dialogBg.setVisibility(View.GONE);
    }

    /**
     * Index of the last selected page. It is read by playPageAnimation and, on a worker thread, by
     * prepareBlurredPage.
     */
    private int currentPage = 0;

    private void setupPager() {
        // Each selection reschedules animateRunnable, and removeCallbacks drops a still-pending
        // run so quick swipes fade only the latest page. Below API 19 the fade waits 200 ms;
        // otherwise it runs at once.
        indicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                uiHandler.removeCallbacks(animateRunnable);
                uiHandler.postDelayed(animateRunnable, Build.VERSION.SDK_INT < 19 ? 200 : 0);
                // With three images this is index 2: the enter button appears and a blur of that
                // page starts in the background.
                if (position == introImages.length - 1) {
                    goRegistButton.setVisibility(View.VISIBLE);
                    prepareBlurredPage();
                }
                else {
                    goRegistButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator.setVisibility(View.GONE);
        pager.setAdapter(new IntroPagerAdapter(this));

        indicator.setViewPager(pager);
        indicator.setSnap(true);
    }

    /**
     * Kept in a field so removeCallbacks can match the same instance that was posted.
     */
    Runnable animateRunnable = new Runnable() {

        @Override
        public void run() {
            playPageAnimation();
        }
    };

    /**
     * Finds the image for currentPage by its drawable id, raises it above the other stacked
     * images, and fades it from alpha 0.5 to 1 over 1000 ms with a linear curve. It does nothing
     * if the image is missing or collected. Exceptions are printed and otherwise ignored.
     */
    private void playPageAnimation() {
        try {
            AlphaAnimation animation = new AlphaAnimation(0.5f, 1);
            animation.setDuration(1000);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatMode(AlphaAnimation.REVERSE);
            int key = introImages[currentPage];
            WeakReference<ImageView> weakReference = imageViews.get(key);
            if (weakReference != null && weakReference.get() != null) {
                // Below API 19 a layout pass is requested before the reorder.
                if (Build.VERSION.SDK_INT < 19) {
                    introBg.requestLayout();
                }
                introBg.bringChildToFront(weakReference.get());
                weakReference.get().setAnimation(animation);
                animation.start();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages are blank full-size Views: the adapter exists to give the pager swipeable positions,
     * while the artwork lives in introBg. getCount comes from introImages.length, so pageViews.get
     * would go out of range if that array outgrew the three placeholders.
     */
    class IntroPagerAdapter extends PagerAdapter {

        private ArrayList<View> pageViews;

        public IntroPagerAdapter(Activity activity) {
            String[] items = new String[] { "", "", "" };
            pageViews = new ArrayList<View>();
            for (int i = 0; i < items.length; i++) {
                View item = new View(activity);
                item.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                pageViews.add(item);
            }
        }

        @Override
        public int getCount() {
            return introImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        /**
         * Exceptions from addView are swallowed, such as the IllegalStateException raised when the
         * view already has a parent. Returning the view itself matches the identity test in
         * isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pageViews.get(position);
            try {
                ((ViewPager) container).addView(v);
            }
            catch (Exception e) {
            }
            return v;
        }
    }

    /**
     * One dispatcher for every button this activity registers itself on, chosen by view id.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.forget_psw: {

            jumpActivity(ForgetPswActivity.class);

            break;
        }
        // Trims both fields, requires a mobile number that NumberParser accepts and a non-empty
        // password, then logs in. Each failed check shows a toast and stops.
        case R.id.login_btn: {
            String phoneNumber = loginMobileInput.getText().trim();
            String password = passwordInput.getText().trim();
            if (!NumberParser.isValidMobile(phoneNumber)) {
                showToast("请输入11位正确的手机号码");
                break;
            }
            if (TextUtils.isEmpty(password)) {
                showToast("请输入正确的密码");
                break;
            }
            doLogin(phoneNumber, password);
            break;
        }

        // The number is checked here, and validateRegister then checks only the code before
        // doRegister runs.
        case R.id.register_btn: {
            if (!NumberParser.isValidMobile(registerMobileInput.getText().toString().trim())) {
                showToast("请输入11位正确的手机号码");
                break;
            }
            if (validateRegister()) {
                doRegister();
            }
            break;
        }
        case R.id.to_login:
            showOldUserLogin();
            break;
        // In skip-login mode back closes the activity. From the register panel it returns to the
        // intro. Otherwise the login panel slides out left and the register panel slides in from
        // the right once that animation ends.
        case R.id.back_btn:
            if (skipLogin) {
                finishActivity();
            }
            else if (currentState.equals("regist_state")) {
                showIntroPanel();
            }
            else {
                hideBackButton();
                backRegistText.setVisibility(View.GONE);
                Analytics.onEvent(this, "注册登录", "go_in_register", "注册切换按钮");
                hideInputMethodWindows(loginMobileInput, passwordInput);
                Animation anim = SlideAnimations.slideOutLeft(SplashIntroActivity.this,
                        loginLayout);
                anim.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showRegisterPanel(true);
                    }
                });
            }
            break;
        case R.id.back_regist:
            backRegistText.setVisibility(View.GONE);
            Analytics.onEvent(this, "注册登录", "go_in_register", "注册切换按钮");
            hideInputMethodWindows(loginMobileInput, passwordInput);
            Animation anim = SlideAnimations.slideOutLeft(SplashIntroActivity.this, loginLayout);
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showRegisterPanel(true);
                }
            });
            break;
        // Persisting "skip_login" makes the next start of this screen read skipLogin as true in
        // initView.
        case R.id.button_skip:
            PreferenceStore.getDefault().putBoolean("skip_login", true);
            jumpActivity(GotoHomeActivity.class);
            break;
        // Pending countdown ticks are removed first so a successful resend does not run two
        // countdown chains at once.
        case R.id.login_get_verify_code:
            if (!NumberParser.isValidMobile(registerMobileInput.getText().toString().trim())) {
                showToast("请输入11位正确的手机号码");
                break;
            }
            uiHandler.removeCallbacks(verifyCountdown);
            requestVerifyCode();
            break;
        // The enter button shown on the last page opens registration with force=false. The panel
        // therefore slides up from the bottom over blurredBackground, which was prepared when that
        // page was selected. The gift popup follows.
        case R.id.go_regist:
            hideBackButton();
            logoHidden = false;
            Analytics.onEvent(this, "进入按钮", "go_in_botton", "进入按钮");
            dialogBg.setVisibility(View.VISIBLE);
            showRegisterPanel(false);
            loginRegistLayout.setVisibility(View.VISIBLE);
            popDialog.setVisibility(View.VISIBLE);
            backRegistText.setVisibility(View.GONE);
            SlideAnimations.getInstance().slideInLeft(loginRegistLayout);
            showGiftPopup();
            break;
        default:
            break;
        }
    }

    /**
     * Used for in-app entry. It blurs the last intro image, not the current page, off the main
     * thread, then shows the login entry on the UI thread. showBlurredEntry runs even if the blur
     * failed or imageViews is null, leaving blurredBackground as it was.
     */
    private void prepareBlurredEntry() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (imageViews != null) {
                        WeakReference<ImageView> weakReference = imageViews
                                .get(introImages[introImages.length - 1]);
                        if (weakReference != null && weakReference.get() != null) {
                            // Downscale the last intro page by 8 and blur it for the dialog background
                            Bitmap bitmap = BitmapUtils.drawableToBitmap(weakReference.get().getDrawable());
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            float blurRatio = 1 / 8f;
                            blurredBackground = Bitmap.createBitmap((int) (width * blurRatio),
                                    (int) (height * blurRatio), Bitmap.Config.ARGB_8888);
                            Canvas backgroundBitmapCanvas = new Canvas(blurredBackground);
                            backgroundBitmapCanvas.scale(blurRatio, blurRatio);
                            Paint bitmapPaint = new Paint();
                            bitmapPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
                            backgroundBitmapCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
                            blurredBackground = BitmapUtils.blur(blurredBackground, 7, true);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showBlurredEntry();
                    }
                });
            }
        }).start();
    }

    /**
     * Same downscale and blur as prepareBlurredEntry, but of currentPage's image as read when the
     * worker runs. The result is assigned on the UI thread and pushed into dialogBg only if it is
     * already visible; otherwise showRegisterPanel(false) picks it up later.
     */
    private void prepareBlurredPage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (imageViews != null) {
                    int key = introImages[currentPage];
                    WeakReference<ImageView> weakReference = imageViews.get(key);
                    if (weakReference != null && weakReference.get() != null) {
                        try {
                            Bitmap bitmap = BitmapUtils.drawableToBitmap(weakReference.get().getDrawable());
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            float blurRatio = 1 / 8f;
                            Bitmap scaled = Bitmap.createBitmap((int) (width * blurRatio),
                                    (int) (height * blurRatio), Bitmap.Config.ARGB_8888);
                            Canvas backgroundBitmapCanvas = new Canvas(scaled);
                            backgroundBitmapCanvas.scale(blurRatio, blurRatio);
                            Paint bitmapPaint = new Paint();
                            bitmapPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
                            backgroundBitmapCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
                            final Bitmap blurred = BitmapUtils.blur(scaled, 7, true);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    blurredBackground = blurred;
                                    if (dialogBg.getVisibility() == View.VISIBLE) {
                                        dialogBg.setImageBitmap(blurred);
                                    }
                                }
                            });
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Skips the intro entirely: it puts the blurred image behind the popup, hides the pager and
     * bottom bar, moves the pager to its last page, and shows the login panel. Because fromInside
     * is true here, that panel does not slide in.
     */
    private void showBlurredEntry() {
        hideBackButton();
        logoHidden = false;
        Analytics.onEvent(this, "进入按钮", "go_in_botton", "进入按钮");
        dialogBg.setVisibility(View.VISIBLE);
        dialogBg.setImageBitmap(blurredBackground);
        currentState = "login_state";
        appLogo.setVisibility(View.VISIBLE);
        bottomSelect.setVisibility(View.INVISIBLE);
        pager.setVisibility(View.INVISIBLE);
        popDialog.removeAllViews();
        loginRegistLayout.setVisibility(View.VISIBLE);
        popDialog.setVisibility(View.VISIBLE);
        backRegistText.setVisibility(View.GONE);
        pager.setCurrentItem(2);
        showLoginPanel();
    }

    /**
     * Reads the "Login_Gift_Content" tip from the model under "61". If it is empty, nothing is
     * shown and the flag stays set, so the next entry tries again. Tapping the dialog's button
     * only logs an analytics event.
     */
    private void showGiftPopup() {
        if (showGiftDialog) {
            String content = ((WeddingPageData) ModelRegistry.getByKey("61")).getTipContent("Login_Gift_Content");
            if (!TextUtils.isEmpty(content)) {
                AppDialogs.getInstance().showGiftDialog(SplashIntroActivity.this, content, true,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Analytics.onEvent(SplashIntroActivity.this, "注册", "B_Login_LiQuan",
                                        "领取礼券");
                            }
                        });
                PreferenceStore.getDefault().putBoolean("gift_dialog_toggle", false);
                showGiftDialog = false;
            }
        }
    }

    /**
     * Inflates a new register view on every call and rebinds the fields to it, so earlier input is
     * discarded. The code button starts disabled.
     */
    private void initRegisterPanel() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        registLayout = inflater.inflate(R.layout.pop_regist_layout, null);
        registLayout.findViewById(R.id.to_login).setOnClickListener(this);
        mobileNumberView = registLayout.findViewById(R.id.login_mobile_number_view);
        getVerifyCodeButton = (Button) registLayout.findViewById(R.id.login_get_verify_code);
        registerMobileInput = (DxlEditTextBar) registLayout
                .findViewById(R.id.login_mobile_number_registerView);
        getVerifyCodeButton.setEnabled(false);
        verifyCodeInput = (DxlEditTextBar) registLayout.findViewById(R.id.login_psd_verify);
        registerButton = (Button) registLayout.findViewById(R.id.register_btn);
        registerButton.setOnClickListener(this);

        // The code button is enabled only when the number is valid and no countdown is recorded
        // (lastUpdateTime is 0). Its click listener is attached on the first valid input.
        registerMobileInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (NumberParser.isValidMobile(registerMobileInput.getText().toString().trim())) {
                    phoneValid = true;
                    getVerifyCodeButton.setEnabled(AppConfig.lastUpdateTime == 0);
                    getVerifyCodeButton.setOnClickListener(SplashIntroActivity.this);
                }
                else {
                    phoneValid = false;
                    getVerifyCodeButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checks the length only, not the full validity test. If the fresh field already holds 11
        // characters and no countdown is recorded, the button is enabled.
        if (registerMobileInput.getText().toString().trim().length() == 11) {
            if (AppConfig.lastUpdateTime == 0) {
                getVerifyCodeButton.setEnabled(true);
            }
        }
    }

    /**
     * Prefills the mobile field with the "account" value from the "user_info" preferences,
     * decrypted through CryptoUtil. The forgot-password link gets a listener but is hidden.
     */
    private void initLoginPanel() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        loginLayout = inflater.inflate(R.layout.pop_login_layout, null);

        loginMobileInput = (DxlEditTextBar) loginLayout
                .findViewById(R.id.login_mobile_number_loginView);
        passwordInput = (DxlEditTextBar) loginLayout.findViewById(R.id.login_psw);
        String account = PreferenceStore.of("user_info").getString("account", "");
        loginMobileInput.setValueText(CryptoUtil.decrypt(account));

        loginButton = (Button) loginLayout.findViewById(R.id.login_btn);
        loginLayout.findViewById(R.id.forget_psw).setOnClickListener(this);
        loginLayout.findViewById(R.id.forget_psw).setVisibility(View.GONE);
        loginButton.setOnClickListener(this);

    }

    /**
     * popDialog holds one panel at a time, since every show call empties it first. force=true
     * slides in from the right, as when switching back from login. false slides up from the bottom
     * and also sets the blurred background. The style is re-applied on every show.
     */
    private void showRegisterPanel(boolean force) {
        currentState = "regist_state";
        appLogo.setVisibility(View.VISIBLE);
        bottomSelect.setVisibility(View.INVISIBLE);
        pager.setVisibility(View.INVISIBLE);
        applyPanelStyle();
        popDialog.removeAllViews();
        popDialog.addView(registLayout);
        if (force) {
            SlideAnimations.slideInRight(SplashIntroActivity.this, registLayout);
        }
        else {
            SlideAnimations.slideInFromBottom(registLayout);
            dialogBg.setImageBitmap(blurredBackground);
        }
    }

    /**
     * Same swap as showRegisterPanel but for the login view. The slide-in is skipped for in-app
     * entry, where showBlurredEntry already sets the scene.
     */
    private void showLoginPanel() {
        currentState = "login_state";
        appLogo.setVisibility(View.VISIBLE);
        bottomSelect.setVisibility(View.INVISIBLE);
        pager.setVisibility(View.INVISIBLE);
        applyPanelStyle();
        popDialog.removeAllViews();
        popDialog.addView(loginLayout);
        if (!fromInside) {
            SlideAnimations.slideInRight(SplashIntroActivity.this, loginLayout);
        }
    }

    /**
     * Shows the back button and the back-to-register link, then swaps panels only after the
     * register view finishes sliding out to the left.
     */
    private void showOldUserLogin() {
        backRegistText.setVisibility(View.VISIBLE);
        showBackButton();
        Analytics.onEvent(this, "注册登录", "go_in_oldlogin", "老用户登录切换");
        Animation anim = SlideAnimations.slideOutLeft(SplashIntroActivity.this, registLayout);
        anim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showLoginPanel();
            }
        });
    }

    /**
     * Counts down 40 s from AppConfig.lastUpdateTime, which is static and so outlives this
     * activity. For example, 12.3 s after sending the label shows 28. At 40 s the timestamp is
     * reset to 0 and the button is re-enabled without rechecking the number.
     */
    private Runnable verifyCountdown = new Runnable() {

        @Override
        public void run() {
            // Reposts itself every 1000 ms while fewer than 40000 ms have passed. While
            // lastUpdateTime is non-zero, the watcher in initRegisterPanel keeps the button
            // disabled.
            long currentTime = System.currentTimeMillis();
            if (currentTime - AppConfig.lastUpdateTime < 1000 * 40) {
                int remainTime = 40 - (int) ((currentTime - AppConfig.lastUpdateTime) / 1000);
                getVerifyCodeButton.setText("验证码(" + remainTime + ")");
                getVerifyCodeButton.setEnabled(false);
                uiHandler.postDelayed(this, 1000);
            }
            else {
                AppConfig.lastUpdateTime = 0;
                getVerifyCodeButton.setText(getResources().getString(R.string.regist_get_verify_code));
                getVerifyCodeButton.setEnabled(true);
            }
        }
    };

    /**
     * The trimmed mobile number is stored in AppConfig.utmSource and sent from there. Code "1"
     * means sent and starts the countdown. Any other code shows the server message, and a
     * transport error shows a generic toast.
     */
    private void requestVerifyCode() {
        Analytics.onEventWithExtra(this, "登录注册页", "Default_Login_CheckBut", "默认登录_验证码", null);

        AppConfig.utmSource = registerMobileInput.getText().toString().trim();
        // A LoadingDialogController with the "正在请求验证码..." text is given as the start listener, so
        // a loading dialog accompanies the request.
        new VerifyOrderApi(
                new RequestOptions.Builder().withStartListener(new LoadingDialogController(this,
                        "正在请求验证码...")))
                        .sendVerificationCode(new BusinessHandler(this) {

                            @Override
                            public void onDataReceived(Object object) {
                                if (object instanceof CodeMsgModel) {
                                    CodeMsgModel codeMessage = (CodeMsgModel) object;

                                    // "1".equals tolerates a null code, which falls to the branch
                                    // that shows the server message.
                                    if ("1".equals(codeMessage.getCode())) {
                                        AppConfig.lastUpdateTime = System.currentTimeMillis();
                                        startVerifyCountdown();
                                        showVerifyToast("请查收短信", 3000);
                                    }
                                    else {
                                        showVerifyToast(codeMessage.getMsg(), 3000);
                                    }
                                }
                            }

                            @Override
                            public void onErrorReceived(ResultCode error) {
                                showVerifyToast("短信发送失败，请稍后再试");
                            }
                        }, AppConfig.utmSource);
    }

    /**
     * Starts only if a send time was recorded. post() runs the first tick right away, so the label
     * changes immediately.
     */
    private void startVerifyCountdown() {
        if (AppConfig.lastUpdateTime != 0) {
            uiHandler.post(verifyCountdown);
        }
    }

    /**
     * Hides the error tip and runs the shared slideInUp animation on it.
     */
    private Runnable hideErrorTip = new Runnable() {

        @Override
        public void run() {
            errorTip.setVisibility(View.GONE);
            SlideAnimations.getInstance().slideInUp(errorTip);
        }
    };

    /**
     * The caller has already checked the number. The code must be non-empty and at least 4
     * characters: "123" is rejected with a toast and "1234" passes. The remaining checks return
     * false without a toast.
     */
    private boolean validateRegister() {
        String mobile = registerMobileInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码");
            return false;
        }
        else if (verifyCode.length() < 4) {
            showToast("请输入正确的验证码");
            return false;
        }
        else {
            if (mobile == null) {
                return false;
            }
            if (verifyCode == null) {
                return false;
            }
            if (TextUtils.isEmpty(mobile)) {
                return false;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                return false;
            }

            return true;
        }
    }

    /**
     * A tip value of exactly "1" in the model under "61" shows the skip link, except in skip-login
     * mode. Any other value, including null content, hides it.
     */
    private void updateSkipVisibility() {
        WeddingPageData resultPage = (WeddingPageData) ModelRegistry.getByKey("61");
        String isOpened = resultPage.getTip(TipKey.kDynamicCopyParamTypeLoginSkipAndroid)
                .getContent();
        if ("1".equals(isOpened)) {// 参数为1 显示登录跳过按钮
            skipText.setVisibility(View.VISIBLE);
            if (skipLogin) {
                skipText.setVisibility(View.GONE);
            }
        }
        else {
            skipText.setVisibility(View.GONE);
        }
    }

    /**
     * Two looks. In skip-login mode a full-size #fe8b9d view is added to introBg once, then raised
     * on every call so it covers the stacked images, and text is made white with the ff608e button
     * style. Otherwise hints are #999999 on #333333 text and the fields get common backgrounds;
     * only this branch sets field backgrounds. Both branches end by refreshing the skip link.
     */
    private void applyPanelStyle() {
        if (skipLogin) {
            if (skipOverlay == null) {
                skipOverlay = new View(this);
                skipOverlay.setBackgroundColor(Color.parseColor("#fe8b9d"));
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                skipOverlay.setLayoutParams(params);
                introBg.addView(skipOverlay);
            }
            introBg.bringChildToFront(skipOverlay);
            registerMobileInput.getEditText().setHintTextColor(Color.parseColor("#ffffff"));
            registerMobileInput.getEditText().setTextColor(Color.parseColor("#ffffff"));
            verifyCodeInput.getEditText().setHintTextColor(Color.parseColor("#ffffff"));
            verifyCodeInput.getEditText().setTextColor(Color.parseColor("#ffffff"));
            loginMobileInput.getEditText().setHintTextColor(Color.parseColor("#ffffff"));
            loginMobileInput.getEditText().setTextColor(Color.parseColor("#ffffff"));
            passwordInput.getEditText().setHintTextColor(Color.parseColor("#ffffff"));
            passwordInput.getEditText().setTextColor(Color.parseColor("#ffffff"));

            registerButton.setBackgroundResource(R.drawable.shape_start_red);
            registerButton.setTextAppearance(this, R.style.text_18_ff608e);
            loginButton.setBackgroundResource(R.drawable.shape_start_red);
            loginButton.setTextAppearance(this, R.style.text_18_ff608e);
        }
        else {
            registerMobileInput.getEditText().setHintTextColor(Color.parseColor("#999999"));
            registerMobileInput.getEditText().setTextColor(Color.parseColor("#333333"));
            verifyCodeInput.getEditText().setHintTextColor(Color.parseColor("#999999"));
            verifyCodeInput.getEditText().setTextColor(Color.parseColor("#333333"));

            mobileNumberView.setBackgroundResource(R.drawable.shape_login_button_bg_common);
            verifyCodeInput.setBackgroundResource(R.drawable.shape_login_button_bg_common);
            loginMobileInput.getEditText().setHintTextColor(Color.parseColor("#999999"));
            loginMobileInput.getEditText().setTextColor(Color.parseColor("#333333"));
            passwordInput.getEditText().setHintTextColor(Color.parseColor("#999999"));
            passwordInput.getEditText().setTextColor(Color.parseColor("#333333"));

            loginMobileInput.setBackgroundResource(R.drawable.shape_login_button_bg_common);
            passwordInput.setBackgroundResource(R.drawable.shape_login_button_bg_common);
            registerButton.setBackgroundResource(R.drawable.shape_start_red);
            registerButton.setTextAppearance(this, R.style.text_18_ffffff);
            loginButton.setBackgroundResource(R.drawable.shape_start_red);
            loginButton.setTextAppearance(this, R.style.text_18_ffffff);
        }
        updateSkipVisibility();
    }

    /**
     * The "reg_scene" extra is passed through LoginManager.buildRegSource before login by mobile
     * and code. Success reports false to registerCallback and, as in doLogin, finishes this
     * activity, returning to its caller; without a registerCallback it opens home first.
     * Failure shows registerResult's key as a toast.
     */
    private void doRegister() {
        String mobile = registerMobileInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();

        // Unlike doLogin, the extra is passed through LoginManager.buildRegSource before use. The
        // extra may be absent, in which case null goes in.
        String regScene = getIntent().getStringExtra("reg_scene");
        LoginSessionManager loginManager2 = new LoginSessionManager(this);
        regScene = LoginManager.buildRegSource(regScene);
        loginManager2.loginByMobile(mobile, verifyCode, regScene, new LoginStatusListener() {

            @Override
            public void onResult(boolean result) {
                // The result flag is not read. Every success finishes the activity.
                if (registerCallback != null) {
                    registerCallback.onResult(false);
                    finishActivity();
                }
                else {
                    jumpActivity(GotoHomeActivity.class);
                    finishActivity();
                }
            }

            @Override
            public void onFailure() {
                if (registerCallback != null) {
                    registerCallback.onFailure();
                }
                showToast(registerResult.getMessage());
            }
        });
    }

    /**
     * Setup happens in initView, and panel restoration happens in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Expects initViews to have run, since it dereferences getVerifyCodeButton. The label is the
     * voice or SMS string depending on voiceVerify.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getVerifyCodeButton.setText(getResources().getString(
                voiceVerify ? R.string.regist_get_voice_verify_code
                        : R.string.regist_get_verify_code));
        if (imageViews == null && !skipLogin) {
            imageViews = new HashMap<Integer, WeakReference<ImageView>>();
            for (int key = introImages.length - 1; key >= 0; key--) {
                WeakReference<ImageView> weakReference;
                ImageView view = new ImageView(this);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                ImageLoader.getInstance().displayImage("drawable://" + introImages[key], view,
                        options);

                view.setScaleType(ScaleType.FIT_XY);
                introBg.addView(view);
                weakReference = new WeakReference<ImageView>(view);
                imageViews.put(introImages[key], weakReference);
            }
        }
        // Re-read on every resume. When set, each resume starts a new blur job and reopens the
        // login entry.
        fromInside = getIntent().getBooleanExtra("isInside", false);

        if (fromInside) {
            prepareBlurredEntry();

        }

    }

    /**
     * Calls loginAndVerify with the raw "reg_scene" extra. Success behaves as in doRegister.
     * Failure writes false under the key LoginManager.getUserId()+"show" in "user_order_flag"; a
     * user id of "42" gives "42show". It then toasts registerResult's message only if non-empty,
     * and forwards the failure.
     */
    private void doLogin(final String phoneNumber, String password) {
        String regScene = getIntent().getStringExtra("reg_scene");
        LoginSessionManager loginManager2 = new LoginSessionManager(this);
        loginManager2.loginAndVerify(phoneNumber, password, regScene, new LoginStatusListener() {

            @Override
            public void onResult(boolean result) {
                if (registerCallback != null) {
                    registerCallback.onResult(false);
                    finishActivity();
                }
                else {
                    jumpActivity(GotoHomeActivity.class);
                    finishActivity();
                }
            }

            @Override
            public void onFailure() {
                PreferenceStore.of("user_order_flag").putBoolean(LoginManager.getUserId() + "show", false);
                if (!TextUtils.isEmpty(registerResult.getMessage())) {
                    showToast(registerResult.getMessage());
                }
                if (registerCallback != null) {
                    registerCallback.onFailure();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Every introImages key is expected in imageViews, which holds when onResume built it. The
        // weak references are cleared before the map is dropped.
        GalleryUtils.clearAnimations();
        if (imageViews != null) {
            WeakReference<ImageView> weakReference;
            for (int key = introImages.length - 1; key >= 0; key--) {
                weakReference = imageViews.get(introImages[key]);
                weakReference.clear();
            }
            imageViews.clear();
            imageViews = null;
        }
        if (blurredBackground != null) {
            blurredBackground.recycle();
        }
        // Cleared because the field is static and would otherwise keep an old listener for the
        // next instance.
        registerCallback = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches defer to the superclass, so key handling stays the default.
        if (loginRegistLayout.getVisibility() == View.VISIBLE && KeyEvent.KEYCODE_DEL != keyCode) {
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showBackButton() {
        backButton.setVisibility(View.VISIBLE);

    }

    private void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    @Override
    public Object initAnalyticsScreenName() {

        return getAnalyticsName();
    }

    /**
     * Fixed name that initAnalyticsScreenName reports for this screen.
     */
    public String getAnalyticsName() {

        return "SplashIntroActivity";
    }

    /**
     * The layout is set first and both preferences are read before initViews, which depends on
     * skipLogin. Swipe-back is disabled, and the pager is built only in intro mode.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.splash_intro_layout);

        skipLogin = PreferenceStore.getDefault().getBoolean("skip_login", false);
        showGiftDialog = PreferenceStore.getDefault().getBoolean("gift_dialog_toggle", true);

        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        setSwipeBackEnable(false);
        initViews();
        if (!skipLogin) {

            setupPager();
        }
        introBg.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // A gap over 100 px between the root and introBg, such as when an input method
                // resizes the window, hides the logo entirely. For example, a root of 1920 with
                // introBg at 1100 gives 820, so the logo is hidden. With no gap the logo follows
                // logoHidden.
                int heightDiff = introBg.getRootView().getHeight() - introBg.getHeight();
                if (heightDiff > 100) {
                    appLogo.setVisibility(View.GONE);
                }
                else {
                    if (logoHidden) {
                        appLogo.setVisibility(View.INVISIBLE);
                    }
                    else {
                        appLogo.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }
}
