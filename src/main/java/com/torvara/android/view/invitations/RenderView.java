/*
 * Renders one invitation card page by converting the percentage positions, sizes and font sizes in
 * a CardPageModel into pixels against the view's current size. onSizeChanged or refreshAllRender
 * clears all children and posts doInit, which adds photo slots, an optional foreground, per-photo
 * controller frames, texts and a drag preview, then notifies the init listener. Outside PREVIEW
 * mode, touching a photo toggles its replace button, and dragging it onto another frame swaps the
 * two slots' ImageInfo tags. A picked file is applied through setFileToWaitSelectPhotoImageView,
 * and callers read state back through the list getters, recordImageTouchStateToCardImgModel and
 * getSnapshot.
 */
package com.torvara.android.view.invitations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardImgModel;
import com.torvara.android.model.invitations.newcard.CardImgUploadModel;
import com.torvara.android.model.invitations.newcard.CardPageModel;
import com.torvara.android.model.invitations.newcard.CardTxtModel;
import com.torvara.android.widget.album.SelectPicsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.BitmapUtils;
import unnamed.DensityUtil;

/**
 * 负责渲染 CardPageModel 数据
 * 当前喜帖,只有 Text ,和 图片
 */
public class RenderView extends FrameLayout implements View.OnClickListener{

    /**
     * Decode options shared by every load here. Images are scaled exactly to the requested target
     * size, kept out of the memory and disk caches, and decoded as RGB_565, which has no alpha
     * channel and uses two bytes per pixel.
     */
    private static final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Upper bounds on the decode target size. Slot sizes are multiplied by 1.5 and then clamped to
     * these, so a 600 px wide slot asks for min(900, 768) = 768.
     */
    private static final int MAX_BITMAP_WIDTH = 768;

    private static final int MAX_BITMAP_HEIGHT = 1024;

    /**
     * Request codes for the host activity's result handling; only REQUEST_CODE_PICK is used by
     * this view, when it launches the photo picker.
     */
    public static final int REQUEST_CODE_SNAP = 1;

    public static final int REQUEST_CODE_PICK = 2;

    /**
     * Model positions, sizes and font sizes are percentages of the view size, so each is
     * multiplied by mWidth or mHeight and divided by this. For example, a top of 12.5 on a 1000 px
     * tall view gives 125 px.
     */
    private static final int CALC_RATIO = 100;

    private BaseActivity mContext;

    private CardPageModel mPageModel;

    /**
     * Last non-zero size seen in onSizeChanged. Every pixel conversion in doInit and doRenderTexts
     * uses it, so rendering before a size arrives places and sizes everything at zero.
     */
    private int mWidth;

    private int mHeight;

    /**
     * Index i in imageControllerList, renderImageViewList and the page's image models refers to
     * the same photo slot. The touch listener, checkSwapImage and
     * recordImageTouchStateToCardImgModel rely on that alignment.
     */
    private List<ViewGroup> imageControllerList;

    private List<RenderImageView> renderImageViewList;

    private List<TextView>       renderTextViewList;
    /** 当前底层渲染用到的 ViewMode 模式 **/
    private ViewMode mViewMode;
    /** 初始化工作完成后的回调 **/
    private OnRenderInitFinishListener renderInitFinishListener;
    /** 外部Text编辑监听器 **/
    private OnRenderTextEditListener   outerRenderTextEditListener;
    /** 显示的 添加图片 按钮 **/
    private View showedAddPhotoBtn;
    /** 等待挑选照片的 renderImageView **/
    private RenderImageView waitSelectPhotoRenderImageView;
    /** 保存按下的 motion down 到的坐标 **/
    private PointF motionDownPoint;
    /** 拖动显示的 ImagaView **/
    private ImageView mDragImage;

    /**
     * Posted rather than called directly, so the views are rebuilt on the UI thread after the
     * current message. refreshAllRender removes any earlier pending copy first, so a burst of
     * refreshes leaves a single queued doInit.
     */
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            doInit();
        }
    };

    /**
     * Shared by every text view outside PREVIEW mode. It wraps the clicked TextView so the outer
     * listener can read and replace its text through TextEditTarget's getText and setText.
     */
    private OnClickListener textClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(outerRenderTextEditListener != null){
                OnRenderTextEditListener.TextEditTarget target = new OnRenderTextEditListener.TextEditTarget((TextView)v);
                outerRenderTextEditListener.onTextEdit(target);
            }
        }
    };

    /**
     * Only stores its arguments; nothing is drawn until onSizeChanged reports a non-zero size and
     * calls refreshAllRender. The white background is what getSnapshot captures beneath the
     * content.
     */
    public RenderView(BaseActivity context, CardPageModel pageModel, ViewMode viewMode) {
        super(context);
        this.mContext = context;
        this.mPageModel = pageModel;
        this.mViewMode = viewMode;
        setBackgroundColor(0xFFFFFFFF);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height would turn every percentage into zero pixels, so such sizes are
        // ignored and the old layout stays.
        if(w <= 0 || h<=0)
        {
            return;
        }

        // Rebuilding only on a real change avoids reposting doInit when layout repeats with the
        // same size.
        if(w != mWidth || h != mHeight)
        {
            mWidth = w;
            mHeight = h;
            refreshAllRender(mPageModel);
        }
    }

    /** 主入口通过 CardPageModel 刷新界面;
     * 1.如果图片和文字大小发生变化，那么其位置也会发生变化 **/
    public void refreshAllRender(CardPageModel pageModel){
        // Dropping the list references makes getImageInfoList and getRenderTexts return null until
        // the posted doInit rebuilds them.
        removeAllViews();
        renderImageViewList = null;
        imageControllerList = null;
        renderTextViewList = null;
        mDragImage = null;

        mPageModel = pageModel;
        removeCallbacks(initRunnable);
        post(initRunnable);
    }

    /** 刷新 RenderText 界面 **/
    public void refreshTextRender(List<CardTxtModel> txtModels){
        // Only the text views are replaced; photos, controllers and the drag preview keep their
        // state. The new text views are appended last, so they now draw above the drag preview as
        // well.
        if(renderTextViewList != null){
            for(TextView t : renderTextViewList){
                removeView(t);
            }
            renderTextViewList.clear();
        }

        doRenderTexts(txtModels);
    }

    /**
     * Builds the page in z-order, since later children of a FrameLayout draw over earlier ones:
     * photo slots first, then the foreground over them, then controller frames, texts and finally
     * the drag preview. The init listener is called at the end, or at once when there is no page
     * model.
     */
    private void doInit(){
        if(mPageModel == null)
        {
            if(renderInitFinishListener != null){
                renderInitFinishListener.onInitFinished();
            }
            return ;
        }

        //处理图片
        if(mPageModel.getImgModels() != null)
        {
            renderImageViewList = new ArrayList<RenderImageView>();
            for(final CardImgModel m : mPageModel.getImgModels() )
            {
                // Each slot's model strings are parsed as floats; a value that is not a number
                // throws NumberFormatException and stops doInit. Example on a 720 x 1280 view: a
                // left of 10 and a width of 50 give 72 px and 360 px.
                int top = (int) (mHeight * Float.parseFloat(m.getTop()) / CALC_RATIO);
                int height = (int) (mHeight * Float.parseFloat(m.getHeight()) / CALC_RATIO);
                int left = (int) (mWidth * Float.parseFloat(m.getLeft()) / CALC_RATIO);
                int width = (int) (mWidth * Float.parseFloat(m.getWidth()) / CALC_RATIO);

                final RenderImageView imageView = new RenderImageView(mContext);

                //如果是 PREVIEWMODE 不可点击拖动
                if(mViewMode == ViewMode.PREVIEW)
                {
                    imageView.setTouchable(false);
                }

                //下面做个限制,如果 width , height 太大;图片自动查找合适的
                //通过 推测 width和height 来决定 bitmap 的大小
                // A slot without an original image is drawn as one with an empty url.
                final CardImgUploadModel orgImg = (m.getOrgImg() != null) ? m.getOrgImg() : new CardImgUploadModel();
                // The decode size is 1.5 times the slot size, clamped: a 400 x 800 slot requests
                // min(600, 768) by min(1200, 1024), which is 600 x 1024. The bitmap is applied
                // asynchronously with the model's saved scale and x/y location, so the slot is
                // added and tagged before its image arrives.
                ImageLoader.getInstance().loadImage(orgImg.getUrl(), new ImageSize((int)Math.min(width*1.5,MAX_BITMAP_WIDTH), (int)Math.min(height*1.5,MAX_BITMAP_HEIGHT)), displayImageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        imageView.setupImage(mContext,loadedImage,m.getScale(),new String[]{m.getLocationX(),m.getLocationY()});
                    }
                });

                // The tag carries the slot's upload key and url, and is what getImageInfoList, the
                // swap and the picker result read and change. In CREATE mode both flags start
                // true, so every slot is reported as pending and modified from the start; in the
                // other modes they start false.
                imageView.setTag(new ImageInfo(orgImg.getKey(),orgImg.getUrl(),imageView,(ViewMode.CREATE == mViewMode)? true:false,(ViewMode.CREATE == mViewMode)? true:false));
                LayoutParams layoutParams = new LayoutParams(width,height);
                layoutParams.setMargins(left,top,0,0);
                addView(imageView,layoutParams);
                renderImageViewList.add(imageView);
            }
        }

        //显示前景
        if(!TextUtils.isEmpty(mPageModel.getForeground())){
            // Drawn over the photos at full view size and stretched with FIT_XY; its decode size
            // is the view size clamped to the same maximums.
            ImageView ivForeground = new ImageView(mContext);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            addView(ivForeground, layoutParams);
            ivForeground.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageLoader.getInstance().displayImage(mPageModel.getForeground(),new ImageViewAware(ivForeground),
                    displayImageOptions, new ImageSize(Math.min(mWidth,MAX_BITMAP_WIDTH), Math.min(mHeight,MAX_BITMAP_HEIGHT)),null,null);
        }

        //照片控制器;
        if(ViewMode.PREVIEW != mViewMode && renderImageViewList != null){
            // Builds one controller frame per photo slot, only outside PREVIEW mode. Each frame's
            // first child is its replace-photo button, which the touch listener and
            // touchToFirstImage reach through getChildAt(0).
            imageControllerList = new ArrayList<>();
            for(int i=0;i<renderImageViewList.size();i++){
                final RenderImageView imageView = renderImageViewList.get(i);
                //外层容器
                final FrameLayout container = new FrameLayout(mContext);
                //添加 照片管理按钮
                View addPhotoBtn = new View(mContext);
                addPhotoBtn.setBackgroundResource(R.drawable.invitation_photo_icon);

                int btnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
                FrameLayout.LayoutParams btnLayoutParam = new FrameLayout.LayoutParams(btnWidth, btnWidth);
                btnLayoutParam.gravity = Gravity.CENTER;

                // Hidden until a touch on the slot toggles it.
                addPhotoBtn.setVisibility(View.GONE);
                addPhotoBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent(mContext, "喜贴", "B_BianJiXiTie_TiHuanImage", "编辑喜贴_替换照片");

                        // Asks the picker for a single photo and remembers this slot, so that a
                        // later call to setFileToWaitSelectPhotoImageView knows which slot the
                        // chosen file goes to.
                        Intent intent = new Intent(mContext, SelectPicsActivity.class);
                        intent.putExtra("maxSize", 1);
                        intent.putExtra("list", true);
                        mContext.startActivityForResult(intent,REQUEST_CODE_PICK);
                        waitSelectPhotoRenderImageView = imageView;
                    }
                });

                container.addView(addPhotoBtn, btnLayoutParam);

                // Captured so the listener can find its own slot in the parallel lists.
                final int selfIndex = i;

                /**
                 * 保存 MotionDown 的位置; <br/>
                 * 如果 当前 RenderImage 移动的距离较大，迅速隐藏 CardPhoto 显示; <br/>
                 * 当手指移动到 当前RenderImage 以外的区域 , 即 显示 dragImage;
                 * 1. 当 手指 弹起时,如果 dragImage 可见性为 可见 . 那么 监测 手指 抬起时 弹到了 哪一个 RenderImage 的范围内  进行处理
                 * 2. 当 手指 弹起时,如果 dragImage 不可见 那么 不对当前进行处理
                 */
                imageView.setRenderImageTouchListener(new RenderImageView.RenderImageTouchListener() {
                    @Override
                    public void onTouch(MotionEvent event) {
                        // Raw screen coordinates are used because they are compared with
                        // getLocationOnScreen results and then shifted by this view's own screen
                        // position.
                        float x = event.getRawX();
                        float y = event.getRawY();
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                //点击touch down,关闭已经存在的 edit 编辑
                                renderTextExitEdit();
                                //销毁当前已经存在的 showPhoto (如果当前是自己不处理,否则立即销毁之前的 showPhoto)
                                View cameraBtn = container.getChildAt(0);
                                // Only one replace button is shown at a time: another slot's
                                // visible button is hidden, and touching the same slot again
                                // toggles its own button off.
                                if(showedAddPhotoBtn != null && showedAddPhotoBtn != cameraBtn){
                                    showedAddPhotoBtn.setVisibility(View.GONE);
                                }

                                if(cameraBtn.getVisibility() == View.VISIBLE){
                                    cameraBtn.setVisibility(View.GONE);
                                }else{
                                    cameraBtn.setVisibility(View.VISIBLE);
                                    showedAddPhotoBtn = cameraBtn;
                                }

                                // Start point for the 15 px move threshold below.
                                motionDownPoint = new PointF(x,y);
                                break;
                            // Any move marks the slot's current ImageInfo as modified, even below
                            // the threshold. A move of more than 15 raw pixels on either axis from
                            // the down point hides the replace button, so a drag does not leave it
                            // showing.
                            case MotionEvent.ACTION_MOVE:
                                ((ImageInfo)renderImageViewList.get(selfIndex).getTag()).setModified(true);//图片发生移动
                                /** 当前移动距离过大;销毁当前 PhotoView **/
                                if(motionDownPoint != null && (Math.abs(x - motionDownPoint.x) > 15 || Math.abs(y - motionDownPoint.y) > 15)){
                                    container.getChildAt(0).setVisibility(View.GONE);
                                }

                                //如果X,Y 不在 RenderImageView 的可视范围内 打开 arrow View
                                int[] location=new int[2];
                                // Hit test against the controller frame in screen pixels. Once the
                                // finger leaves the frame, the preview takes the slot's rendered
                                // bitmap and is placed relative to this view, centred horizontally
                                // above the finger. With this view at screen (0, 200), a 120 x 120
                                // px preview and the finger at (300, 700), it goes to x 240, y
                                // 380.
                                container.getLocationOnScreen(location);
                                float left=location[0],top=location[1];
                                int width=container.getWidth(),height=container.getHeight();
                                int[] selfLocation=new int[2];
                                RenderView.this.getLocationOnScreen(selfLocation);
                                if(x < left || x >(left + width) || y < top || y>(top + height)){
                                    mDragImage.setImageBitmap(imageView.getRenderBitmap());
                                    mDragImage.setX(x - selfLocation[0] - mDragImage.getWidth()/2);
                                    mDragImage.setY(y - selfLocation[1] - mDragImage.getHeight());
                                    mDragImage.setVisibility(View.VISIBLE);
                                }

                                // Keeps the preview following the finger even after it returns
                                // inside the frame, so it stays visible until ACTION_UP.
                                if(mDragImage.getVisibility() == View.VISIBLE){
                                    mDragImage.setX(x - selfLocation[0] - mDragImage.getWidth()/2);
                                    mDragImage.setY(y - selfLocation[1] - mDragImage.getHeight());
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                            case MotionEvent.ACTION_POINTER_UP:
                                break;
                            // A swap is attempted only if the preview was shown during this drag.
                            // Because the preview stays visible once shown, a release anywhere
                            // after leaving the frame reaches checkSwapImage, which ignores the
                            // slot's own frame.
                            case MotionEvent.ACTION_UP:
                                //看看弹起的地方是否在其他 RenderImageView 内 ; 如果是进行交换
                                if(mDragImage.getVisibility() == View.VISIBLE){
                                    mDragImage.setVisibility(View.GONE);
                                    checkSwapImage(x,y,selfIndex);
                                }
                                break;
                        }
                    }
                });

                // The frame is one half-border larger than the slot on every side, so its outline
                // surrounds the photo. If the half-border is 1 px, a 200 x 100 slot at (50, 60)
                // gets a 202 x 102 frame at (49, 59).
                int borderWidth_half = DensityUtil.dipToPx(mContext,0.5f);
                LayoutParams imgParams = (LayoutParams)imageView.getLayoutParams();
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(borderWidth_half * 2 + imgParams.width,borderWidth_half*2 + imgParams.height);
                containerParams.leftMargin = imgParams.leftMargin - borderWidth_half;
                containerParams.topMargin = imgParams.topMargin - borderWidth_half;

                if(ViewMode.PREVIEW != mViewMode) {
                    container.setBackgroundResource(R.drawable.shape_card_render_bg);
                }

                addView(container,containerParams);
                imageControllerList.add(container);
            }
        }

        //显示文字
        doRenderTexts(mPageModel.getTxtModels());

        // The drag preview exists only when controller frames exist, which matches where the touch
        // listener uses mDragImage. It is 120 dp square and half transparent, and it is added
        // after the texts so it draws over everything built here.
        if(ViewMode.PREVIEW != mViewMode && renderImageViewList != null && renderImageViewList.size() > 0){
            mDragImage = new ImageView(mContext);
            mDragImage.setScaleType(ImageView.ScaleType.FIT_XY);
            int dragWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
            LayoutParams dragImgParams = new LayoutParams(dragWidth, dragWidth);
            mDragImage.setAlpha(0.5f);
            mDragImage.setVisibility(View.GONE);
            addView(mDragImage,dragImgParams);
        }


        if(renderInitFinishListener != null){
            renderInitFinishListener.onInitFinished();
        }
    }

    /**
     * Shows the first slot's replace button without a touch. It does nothing in PREVIEW mode or
     * before doInit has built the controller frames.
     */
    public void touchToFirstImage(){
        if(imageControllerList != null && imageControllerList.size() > 0){
            imageControllerList.get(0).getChildAt(0).setVisibility(View.VISIBLE);
        }
    }

    /** 进行两边的 交换 操作 **/
    private void checkSwapImage(float x,float y,int selfIndex){
        // Finds the first other controller frame whose screen bounds contain the release point and
        // swaps the two slots' images. Each side's bitmap is reloaded from its url without a
        // target size and set with no saved scale or location. When each load completes, that
        // ImageInfo is marked pending, which also sets modified, and its tag and image view move
        // to the other slot. Any exception is only printed.
        try{
            final RenderImageView selfImageView = renderImageViewList.get(selfIndex);
            final ImageInfo selfInfo = (ImageInfo)selfImageView.getTag();

            for(int i=0;i<imageControllerList.size();i++){
                if(i == selfIndex){
                    continue;
                }

                ViewGroup group = imageControllerList.get(i);
                int[] location=new int[2];
                group.getLocationOnScreen(location);
                float left=location[0],top=location[1];
                int width=group.getWidth(),height=group.getHeight();


                // The bounds test is strict, so a release exactly on a frame edge matches nothing.
                if( x > (left) && x < (left + width) && y > top && y < (height + top) ){
                    final RenderImageView targetView = renderImageViewList.get(i);
                    final ImageInfo targetInfo = (ImageInfo)targetView.getTag();

                    ImageLoader.getInstance().loadImage(selfInfo.getUrl(),displayImageOptions,new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            targetView.setupImage(mContext,loadedImage,null,null);
                            selfInfo.setPending(true);
                            targetView.setTag(selfInfo);
                            selfInfo.setImageView(targetView);
                        }
                    });
                    ImageLoader.getInstance().loadImage(targetInfo.getUrl(),displayImageOptions,new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            selfImageView.setupImage(mContext,loadedImage,null,null);
                            targetInfo.setPending(true);
                            selfImageView.setTag(targetInfo);
                            targetInfo.setImageView(selfImageView);
                        }
                    });
                    // Only one target is swapped per release.
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates one TextView per model, in list order, and replaces renderTextViewList, so
     * getRenderTexts returns texts in that order. A null list adds nothing and leaves
     * renderTextViewList as it was.
     */
    private void doRenderTexts(List<CardTxtModel> textModels){
        if(textModels != null){
            renderTextViewList = new ArrayList<TextView>();
            for(final CardTxtModel m : textModels){
                int top = (int) (mHeight * Float.parseFloat(m.getTop()) / CALC_RATIO);
                int height = (int) (mHeight * Float.parseFloat(m.getHeight()) / CALC_RATIO);
                int left = (int) (mWidth * Float.parseFloat(m.getLeft()) / CALC_RATIO);
                // Three extra pixels are added to the width of text boxes only, not photos.
                // Example: a width of 40 on a 720 px wide view gives 288 + 3 = 291 px.
                int width = (int) (mWidth * Float.parseFloat(m.getWidth()) / CALC_RATIO) + 3;

                TextView textView = new TextView(mContext);
                LayoutParams layoutParams = new LayoutParams(width,height);
                layoutParams.setMargins(left,top,0,0);

                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse, which stops the rest of the render.
                textView.setTextColor(Color.parseColor(m.getColor()));

                // Font size is also a percentage of the view height and is applied in raw pixels,
                // so text scales with the card: 5 on a 1280 px tall view gives 64 px text.
                float textSize = mHeight * Float.parseFloat(m.getFontSize()) / CALC_RATIO;
                Log.e("RenderView","宽度width= "+width+"  文本大小= "+textSize);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setIncludeFontPadding(false);

                // When a word space is given, the content is rebuilt with scaled spacer characters
                // instead of being set directly.
                if(!TextUtils.isEmpty(m.getWordSpace())){
                    applyLetterSpacing(textView,m.getContent(),Float.parseFloat(m.getWordSpace()));
                }else {
                    textView.setText(m.getContent());
                }

                // A max line count must be an integer string; anything else throws
                // NumberFormatException.
                if(!TextUtils.isEmpty(m.getMaxLineNum())){
                    textView.setMaxLines(Integer.parseInt(m.getMaxLineNum()));
                }

                // Alignment names are matched ignoring case; any other value keeps the TextView's
                // default gravity.
                if("leftTop".equalsIgnoreCase(m.getTextAlign())){
                    textView.setGravity(Gravity.LEFT | Gravity.TOP);
                }else if("leftCenter".equalsIgnoreCase(m.getTextAlign())){
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }else if("topCenter".equalsIgnoreCase(m.getTextAlign())){
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                }else if("center".equalsIgnoreCase(m.getTextAlign())){
                    textView.setGravity(Gravity.CENTER);
                }else if("rightTop".equalsIgnoreCase(m.getTextAlign())){
                    textView.setGravity(Gravity.RIGHT | Gravity.TOP);
                }else if("rightCenter".equalsIgnoreCase(m.getTextAlign())){
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                }

                // Outside PREVIEW mode, texts become clickable for editing and get the same
                // outline drawable as the photo frames.
                if(ViewMode.PREVIEW != mViewMode){
                    textView.setOnClickListener(textClickListener);
                    textView.setBackgroundResource(R.drawable.shape_card_render_bg);
                }
                addView(textView,layoutParams);
                renderTextViewList.add(textView);
            }
        }
    }

    /**
     * Spreads characters apart by putting a no-break space between each pair, then scaling each of
     * those spaces with a ScaleXSpan of (1 + marginRight) / 10. The spacers sit at the odd
     * indices: "abc" becomes a, space, b, space, c with spans on indices 1 and 3, and a word space
     * of 2 scales them to 0.3 of normal width. Text of one character gets no span.
     */
    private void applyLetterSpacing(TextView textView,String txt,float marginRight) {
        if(textView == null || txt == null)
            return;
        StringBuilder builder = new StringBuilder();
        for(int x =0;x < txt.length();x++) {
            builder.append("" + txt.charAt(x));
            if(x + 1 < txt.length()){
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if(builder.toString().length() > 1) {
            for (int x = 1; x < builder.toString().length(); x += 2) {
                finalText.setSpan(new ScaleXSpan((1+marginRight)/10), x, x + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(finalText, TextView.BufferType.SPANNABLE);
    }

    public void setFileToWaitSelectPhotoImageView(String filePath){
        if(waitSelectPhotoRenderImageView != null){
            Bitmap bitmap = BitmapUtils.loadBitmap(filePath, (int) Math.min(waitSelectPhotoRenderImageView.getWidth()*1.5,MAX_BITMAP_WIDTH), (int) Math.min(waitSelectPhotoRenderImageView.getHeight()*1.5,MAX_BITMAP_HEIGHT));
            waitSelectPhotoRenderImageView.setupImage(mContext,bitmap,null,null);
            ImageInfo info = (ImageInfo)waitSelectPhotoRenderImageView.getTag();
            if(info != null){
                info.setUrl(Uri.fromFile(new File(filePath)).toString());
                info.setPending(true);
            }
        }
    }

    private void renderTextExitEdit(){
        if(outerRenderTextEditListener != null){
            outerRenderTextEditListener.onTextEditExit();
        }
    }

    @Override
    public void onClick(View v) {
        //点击空白区域 外部退出当前已经编辑的文字
        renderTextExitEdit();
    }

    /**
     * Returns the tags in slot order; after swaps or picks they describe what each slot now shows.
     * Returns null before doInit has built any photo slots.
     */
    public List<ImageInfo> getImageInfoList(){
        List<ImageInfo> list = null;
        if(renderImageViewList != null){
            list = new ArrayList<ImageInfo>();
            for(RenderImageView imageView : renderImageViewList){
                list.add((ImageInfo) imageView.getTag());
            }
        }

        return list;
    }


    /** 将用户拖动缩放后的图片状态按顺序写回 CardImgModel **/
    public void recordImageTouchStateToCardImgModel(){
        // Writes each slot's current scale and location back as strings, matched by index. It does
        // nothing when the model and slot counts differ or before slots exist. These values are
        // what doInit passes to setupImage on the next render.
        List<CardImgModel> imgModels = mPageModel.getImgModels();
        if(imgModels != null && renderImageViewList != null && (imgModels.size() == renderImageViewList.size())){
            for(int i=0;i<imgModels.size();i++){
                CardImgModel model =imgModels.get(i);
                model.setScale(""+renderImageViewList.get(i).getSubmitScale());
                model.setLocationX(""+renderImageViewList.get(i).getSubmitLocationX());
                model.setLocationY(""+renderImageViewList.get(i).getSubmitLocationY());
            }
        }
    }

    /**
     * Reads the displayed text, which for letter-spaced entries includes the inserted no-break
     * spaces.
     */
    public List<String> getRenderTexts(){
        List<String> list = null;
        if(renderTextViewList != null){
            list = new ArrayList<String>();
            for(TextView textView : renderTextViewList){
                list.add(textView.getText().toString());
            }
        }

        return list;
    }

    public Bitmap getSnapshot(){
        return getSnapshotByView(this);
    }

    /**
     * Draws the view into a new RGB_565 bitmap of the view's size, offset by its scroll position;
     * pixels the view does not paint stay black because the format has no alpha.
     * Bitmap.createBitmap throws if the view has zero width or height.
     */
    private Bitmap getSnapshotByView(View view){
        if(view == null)
        {
            return null;
        }

        Bitmap cacheBmp = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(cacheBmp);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return cacheBmp;
    }


    public void setRenderInitFinishListener(OnRenderInitFinishListener renderInitFinishListener) {
        this.renderInitFinishListener = renderInitFinishListener;
    }

    /** 设置RenderText 文本发生变化 **/
    public void setRenderTextEditListener(OnRenderTextEditListener renderTextEditListener) {
        this.outerRenderTextEditListener = renderTextEditListener;
    }

    /**
     * CREATE starts every slot's ImageInfo as pending and modified. CREATE and EDIT both get
     * controllers, dragging and text editing; PREVIEW makes photos untouchable and adds no
     * controllers, outlines or click listeners.
     */
    public static enum ViewMode {
        CREATE,
        EDIT,
        /** 当前RenderView 预览模式 **/
        PREVIEW
    }

    /**
     * 初始化工作做完的回调
     */
    public interface OnRenderInitFinishListener{
        public void onInitFinished();
    }

    /**
     * RenderText 发生在更改监听器
     */
    public interface OnRenderTextEditListener{
        public void onTextEditExit();
        public void onTextEdit(TextEditTarget target);

        /**
         * Lets an edit listener read and replace one text view's content. setText bypasses
         * applyLetterSpacing, so edited text is shown without the spacers.
         */
        public class TextEditTarget{
            private TextView textView;

            public TextEditTarget(TextView textView){
                this.textView = textView;
            }

            public String getText(){
                return textView.getText().toString();
            }

            public void setText(String text){
                textView.setText(text);
            }
        }
    }

    /**
     * This is a non-static inner class because getSnapshot uses the outer getSnapshotByView.
     */
    public class ImageInfo{
        private String key;

        private String url;

        /**
         * The slot this info currently belongs to; swaps move it to the other slot, and
         * getSnapshot draws that slot.
         */
        private RenderImageView imageView;

        /* 已经成功处理;且切换了图片 */
        private boolean pending;

        /* 图片发生变化 */
        private boolean modified;

        public ImageInfo(String key, String url,RenderImageView imageView,boolean pending,boolean modified) {
            this.key = key;
            this.url = url;
            this.imageView = imageView;
            this.pending = pending;
            this.modified = modified;
        }


        public String getKey() {
            return key;
        }


        public String getUrl() {
            return url;
        }

        public void setUrl(String url){
            this.url = url;
        }


        public Bitmap getSnapshot(){
            return getSnapshotByView(imageView);
        }

        public void setImageView(RenderImageView imageView){
            this.imageView  = imageView;
        }

        public boolean isPending() {
            return pending;
        }

        /**
         * Setting pending to either value also marks the info modified.
         */
        public void setPending(boolean pending) {
            this.pending = pending;
            setModified(true);
        }

        public boolean isModified() {
            return modified;
        }

        public void setModified(boolean modified) {
            this.modified = modified;
        }
    }



}
