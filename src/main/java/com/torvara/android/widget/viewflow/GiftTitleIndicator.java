/*
 * A tab strip that builds its own children: a horizontal row of equally weighted tab items, with
 * an underline view added below it. Each of the three builders (setItemValue through its public
 * wrappers, setItemValueAndHeight, setItemValueWithPoint) removes all children, refills
 * mCheckedList (and mItemNums when counts are given) and checks item 0. Tapping a tab only reports
 * its index to the OnTabSelectedListener. Tab colors and the underline change only when
 * setTabsDisplay runs; it restyles every item and slides the underline from the stored
 * currentTabIndex to the new one. A builder must run first, because setTabsDisplay, refreshItemNum
 * and setPointVisible all work on the views the builders create.
 */
package com.torvara.android.widget.viewflow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseApplication;
import com.torvara.android.hoteljingxuan.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;

/**
 * 类描述： 标签标题指示器
 */
public class GiftTitleIndicator extends LinearLayout {
    private Context mContext;
    /**
     * Pixels added to the underline width in doUnderLineAnimation, half of them subtracted from
     * each start position. With 32, the underline is 32 px wider than the tab text and starts 16
     * px to its left.
     */
    private int mUnderLineExtraWidth = 32;
    /**
     * One CheckedTextView per tab in tab order, each tagged with its index. Every builder clears
     * and refills it, and setTabsDisplay and doUnderLineAnimation index into it.
     */
    private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
    /**
     * Filled only when a builder receives a non-empty count array. refreshItemNum matches its
     * positions against the array it is given.
     */
    private List<TextView> mItemNums = new ArrayList<TextView>();
    /**
     * Read only by setItemValueWithPoint. setItemValue uses a fixed 4 px height and
     * setItemValueAndHeight a fixed 8 px height.
     */
    private int mUnderLineHeight = 4;

    /**
     * -1 selects the built-in underline color. It is read only while building, so it has to be set
     * before a builder runs.
     */
    private int mLineColor = -1;
    /**
     * Entry 0 is the checked text color and entry 1 the unchecked one. setItemValueAndHeight
     * ignores this list and uses fixed colors.
     */
    private ArrayList<Integer> mSelectTvColor;
    /**
     * Passed to TextView.setTextSize(float), so the value is in sp.
     */
    private int mItemTxtSize = 15;
    /**
     * Overwritten on every loop pass, so after a build it holds the measured width of the last
     * tab's text.
     */
    private int mUnderLineWidth;
    private View mUnderLine;
    /**
     * Index last applied by setTabsDisplay. It becomes the starting tab of the next underline
     * animation.
     */
    private int currentTabIndex;
    private TextView title_num;
    /**
     * Dot views of items 0 and 1, set only by setItemValueWithPoint and toggled later by
     * setPointVisible.
     */
    public ImageView title_point_left;
    public ImageView title_point_right;

    public GiftTitleIndicator(Context context) {
        super(context);
        this.mContext = context;
    }

    public GiftTitleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * 方法描述：获取当前标签项的索引
     * @return 标签项索引
     */
    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    /**
     * Stores the index and notifies the listener but restyles nothing. A later setTabsDisplay with
     * the same index animates from that tab to itself, so the underline does not slide.
     */
    public void setCurrentTabIndex(int currentTabIndex) {
        this.currentTabIndex = currentTabIndex;
        if(mTabListener != null) {
            mTabListener.onTabSelected(currentTabIndex);
        }
    }

    public GiftTitleIndicator(Context context, AttributeSet attrs) {
        // Uses defStyle 0, so only the attributes from XML apply.
        this(context, attrs, 0);
    }
    public int getmItemTxtSize() {
        return mItemTxtSize;
    }

    public void setmItemTxtSize(int mItemTxtSize) {
        // Affects only tabs built after this call.
        this.mItemTxtSize = mItemTxtSize;
    }
    /**
     * 设置tab的文本及数量
     *
     * @param context Context对象
     * @param textArray 显示的文本数组
     * @param num 数量数组
     */
    public void setItemTitleValue_Num(Context context, CharSequence[] textArray, int[] num) {
        // Color -1 gives a white background.
        setItemValue(context, textArray, num, -1);
    }

    public void setItemTitleValue(Context context, CharSequence[] textArray) {
        setItemValue(context, textArray, null, -1);
    }

    public void setItemTitleValue(Context context, CharSequence[] textArray, int color) {
        setItemValue(context, textArray, null, color);
    }

    /**
     * Shared builder for the public setItemTitleValue overloads. It leaves exactly two children:
     * the tab row at index 0 and the underline at index 1.
     */
    private void setItemValue(Context context, CharSequence[] textArray, int[] num, int color) {
        setPadding(0, 0, 0, 40);
        // Views are removed and the lists cleared together, so no list keeps a view from an
        // earlier build.
        removeAllViews();
        mCheckedList.clear();
        mItemNums.clear();
        setOrientation(LinearLayout.VERTICAL);
        // -1 is the sentinel for white. Color.WHITE is also -1 as an int, so passing white gives
        // the same result.
        if (color == -1) {
            setBackgroundColor(Color.rgb(255, 255, 255));
        } else {
            setBackgroundColor(color);
        }

        LinearLayout _layout = new LinearLayout(context);
        LinearLayout.LayoutParams _layoutParmas = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        _layout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater _inflater = LayoutInflater.from(context);
        // Zero width with weight 1 splits the row equally. With 4 titles, each item gets a quarter
        // of the width.
        LinearLayout.LayoutParams _layoutParmas2 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.FILL_PARENT);
        _layoutParmas2.weight = 1;
        _layoutParmas2.gravity = Gravity.CENTER;
        for (int k = 0, _length = textArray.length; k < _length; k++) {
            View _childView = _inflater.inflate(R.layout.title_indicator_item, null);
            final CheckedTextView _childTxtView = (CheckedTextView) _childView.findViewById(R.id.item_name);
            // Converts 10 dp to pixels for the top padding of the text and of the count.
            int height = DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 10.0F);
            _childTxtView.setPadding(0, height, 0, 0);
            // Each title needs a matching num entry. A count array shorter than textArray fails at
            // num[k].
            if (num != null && num.length > 0) {
                title_num = (TextView) _childView.findViewById(R.id.title_num);
                title_num.setPadding(0, height, 0, 0);
                title_num.setVisibility(VISIBLE);
                title_num.setText(String.valueOf(num[k]));
                mItemNums.add(title_num);
            }
            _childTxtView.setCompoundDrawablePadding(10);
            _childTxtView.setText(textArray[k]);
            _childTxtView.setTextSize(mItemTxtSize);
            _layout.addView(_childView, _layoutParmas2);
            // setTabsDisplay compares this tag, not the list position, with the requested index.
            _childTxtView.setTag(k);
            // A MeasureSpec of 0 is UNSPECIFIED with size 0. The views get their natural sizes
            // before any layout pass, and getMeasuredWidth relies on that.
            _childView.measure(0, 0);
            _childTxtView.measure(0, 0);
            mUnderLineWidth = _childTxtView.getMeasuredWidth();
            _childTxtView.getLeft();

            mCheckedList.add(_childTxtView);

            // Final copy of k so the anonymous listener can capture it.
            final int index = k;
            // Only reports the index. The listener has to call setTabsDisplay for the tap to show.
            _childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabListener != null) {
                        mTabListener.onTabSelected(index);
                    }

                }
            });

            // Item 0 always starts checked, whatever currentTabIndex holds.
            if (k == 0) {
                _childTxtView.setChecked(true);
                if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
                    _childTxtView.setTextColor(mSelectTvColor.get(0));
                } else {
                    _childTxtView.setTextColor(Color.rgb(255, 96, 142));
                }
            } else {

                _childTxtView.setChecked(false);
                if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
                    _childTxtView.setTextColor(mSelectTvColor.get(1));
                } else {
                    _childTxtView.setTextColor(Color.rgb(102, 102, 102));
                }
            }
        }
        // divider view
        mUnderLine = new View(context);
        if (mLineColor != -1) {
            mUnderLine.setBackgroundColor(mLineColor);
        } else {
            mUnderLine.setBackgroundColor(Color.rgb(255, 212, 227));
        }
        // Starts as wide as the last tab's text and 4 px high. doUnderLineAnimation later resizes
        // it.
        LinearLayout.LayoutParams _dividerParams = new LayoutParams(mUnderLineWidth, 4);
        // The underline is new, so cur is 0 and the result is minus this view's left margin. A
        // margin of 20 gives -20, which offsets the screen coordinates doUnderLineAnimation uses.
        if (getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) getLayoutParams();
            float cur = mUnderLine.getTranslationX();
            mUnderLine.setTranslationX(cur - params.leftMargin);
        }

        // Added after the row, so the vertical layout draws the underline beneath the tabs.
        addView(_layout, _layoutParmas);
        addView(mUnderLine, _dividerParams);
        requestLayout();
        invalidate();
    }

    /**
     * 方法描述：刷新各标签项显示的数量
     * @param num 数量数组
     */
    public void refreshItemNum(int[] num){
       // Changes the text in place without rebuilding. A build with counts must already have
       // filled mItemNums.
       for (int i=0;i<num.length;i++){
           mItemNums.get(i).setText(""+num[i]);
       }
    }

    public int getmLineColor() {
        return mLineColor;
    }

    public void setmLineColor(int mLineColor) {
        this.mLineColor = mLineColor;
    }

    public void setmLineHeight(int height) {
        this.mUnderLineHeight = height;
    }

    public ArrayList<Integer> getmSelectTvColor() {
        return mSelectTvColor;
    }

    /**
     * 方法描述：需要区分ischeck和normal状态的颜色，因此使用数组;设定选中和未选中Item的文字Color值
     * @param selectTvColor 需要区分Tab状态item中文本颜色数组
     */
    public void setmSelectTvColor(ArrayList<Integer> selectTvColor) {
        this.mSelectTvColor = selectTvColor;
    }

    /**
     * 方法描述：初始化或点击TAB时设置状态 Title_indicator_item
     * @param context Context对象
     * @param currentTabIndex 需选中项的索引
     */
    public void setTabsDisplay(Context context, int currentTabIndex) {
        // Checks and colors only the item whose tag equals currentTabIndex, then moves the
        // underline.
        final int size = mCheckedList.size();
        for (int i = 0; i < size; i++) {

            CheckedTextView _childTxtView = mCheckedList.get(i);

            Integer _index = (Integer) _childTxtView.getTag();

            // The Integer tag is unboxed for this comparison.
            if (_index == currentTabIndex) {
                _childTxtView.setChecked(true);
                if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
                    _childTxtView.setTextColor(mSelectTvColor.get(0));
                } else {
                    _childTxtView.setTextColor(Color.rgb(255, 96, 142));
                }

            } else {
                _childTxtView.setChecked(false);
                if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
                    _childTxtView.setTextColor(mSelectTvColor.get(1));
                } else {
                    // With no color list set, unchecked tabs get rgb(19, 12, 14) here, while the
                    // builders use rgb(102, 102, 102).
                    _childTxtView.setTextColor(Color.rgb(19, 12, 14));
                }
            }

        }
        // Runs before the field is updated, so the previous index becomes the animation's starting
        // point.
        doUnderLineAnimation(this.currentTabIndex, currentTabIndex);
        this.currentTabIndex = currentTabIndex;
    }

    /**
     * 方法描述：下划线移动动画
     * @param fromIndex fromIndex
     * @param toIndex       toIndex
     */
    public void doUnderLineAnimation(int fromIndex, int toIndex) {
        // Returns when no tabs have been built yet, for example when the delayed call from
        // onFinishInflate comes first.
        if (mCheckedList == null || mCheckedList.size() < 1) {
            return;
        }
        int[] location = new int[2];
        mCheckedList.get(toIndex).getLocationOnScreen(location);
        // On-screen x of the target text minus half the extra width. A tab at x 200 gives 200 - 16
        // = 184.
        float to = location[0] - mUnderLineExtraWidth / 2;
        mCheckedList.get(fromIndex).getLocationOnScreen(location);
        float from = location[0] - mUnderLineExtraWidth / 2;
        // The screen x values are used as offsets from the underline's own laid-out position.
        TranslateAnimation animation = new TranslateAnimation(from, to, 0, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // The animation does not move the view itself. Fill-after keeps the underline drawn at the
        // target offset once it ends.
        animation.setFillAfter(true);
        // 200 ms.
        animation.setDuration(200);

        final ViewGroup.LayoutParams lp = mUnderLine.getLayoutParams();
        // The layout params are changed in place, and requestLayout applies the change. A target
        // text 80 px wide gives 80 + 32 = 112.
        lp.width = mCheckedList.get(toIndex).getMeasuredWidth() + mUnderLineExtraWidth;

        requestLayout();
        mUnderLine.startAnimation(animation);
    }

    /**
     * 方法描述：设置点击tab的回调接口
     * @param listener OnTabSelectedListener listener
     */
    public void setOnTopIndicatorListener(OnTabSelectedListener listener) {
        this.mTabListener = listener;
    }

    private OnTabSelectedListener mTabListener;

    public interface OnTabSelectedListener {
        void onTabSelected(int tabIndex);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Handler() posts to the calling thread's Looper. After 150 ms the stored index is
        // reapplied to any tabs built by then; with none built, nothing changes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTabsDisplay(getContext(), currentTabIndex);
            }
        }, 150);
    }

    /**
     * A builder variant. height becomes the bottom padding, the top padding is 10 px and each text
     * gets 1 dp of side padding. Text and underline colors are fixed, and the underline is 8 px
     * high, moved -50 dp and placed 10 dp below the row.
     */
    public void setItemValueAndHeight(Context context, CharSequence[] textArray, int[] num, int color, int height) {
        setPadding(0, 10, 0, height);
        removeAllViews();
        mCheckedList.clear();
        mItemNums.clear();
        setOrientation(LinearLayout.VERTICAL);
        if (color == -1) {
            setBackgroundColor(Color.rgb(255, 255, 255));
        } else {
            setBackgroundColor(color);
        }

        LinearLayout _layout = new LinearLayout(context);
        LinearLayout.LayoutParams _layoutParmas = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        _layout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater _inflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams _layoutParmas2 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.FILL_PARENT);
        _layoutParmas2.weight = 1;
        _layoutParmas2.gravity = Gravity.CENTER;
        for (int k = 0, _length = textArray.length; k < _length; k++) {
            View _childView = _inflater.inflate(R.layout.title_indicator_item, null);
            final CheckedTextView _childTxtView = (CheckedTextView) _childView.findViewById(R.id.item_name);
            // 10 dp converted to pixels, used as the top padding of the text and the count.
            int top = DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 10.0F);

            int left = DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 1.0F);
            int right = DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 1.0F);
            _childTxtView.setPadding(left
                    , top
                    , right, 0);
            // As in setItemValue, num needs an entry for every title.
            if (num != null && num.length > 0) {
                title_num = (TextView) _childView.findViewById(R.id.title_num);
                title_num.setPadding(0, top, 0, 0);
                title_num.setVisibility(VISIBLE);
                title_num.setText(String.valueOf(num[k]));
                mItemNums.add(title_num);
            }
            _childTxtView.setCompoundDrawablePadding(10);
            _childTxtView.setTextSize(mItemTxtSize);
            _childTxtView.setText(textArray[k]);
            _layout.addView(_childView, _layoutParmas2);
            _childTxtView.setTag(k);
            _childView.measure(0, 0);
            _childTxtView.measure(0, 0);
            mUnderLineWidth = _childTxtView.getMeasuredWidth();
            mCheckedList.add(_childTxtView);
            final int index = k;


            _childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabListener != null) {
                        mTabListener.onTabSelected(index);
                    }

                }
            });

            // Fixed colors here; mSelectTvColor plays no part.
            if (k == 0) {
                _childTxtView.setChecked(true);
                _childTxtView.setTextColor(Color.rgb(255, 96, 142));
            } else {

                _childTxtView.setChecked(false);
                _childTxtView.setTextColor(Color.rgb(102, 102, 102));
            }
        }
        // divider view
        mUnderLine = new View(context);
        mUnderLine.setBackgroundColor(Color.rgb(253, 94, 140));
        LinearLayout.LayoutParams _dividerParams = new LayoutParams(mUnderLineWidth, 8);
        // Uses the Context overload of dpToPx. The value is stored as the underline's translation.
        float to = DensityUtil.dpToPx(getContext(), -50.0F);
        mUnderLine.setTranslationX(to);
        _dividerParams.setMargins(0, DensityUtil.dpToPx(getContext(), 10.0F), 0, 0);
        addView(_layout, _layoutParmas);
        addView(mUnderLine, _dividerParams);
        requestLayout();
        invalidate();
    }

    /**
     * 方法描述：设置带提示点的标签项
     * @param context        Context对象
     * @param textArray      显示的文本数组
     * @param textArrayBool  各项提示点是否显示
     * @param color          背景色，-1为白色
     */
    public void setItemValueWithPoint(Context context, CharSequence[] textArray, boolean[] textArrayBool, int color) {
        // Same structure as setItemValue, using the dot item layout and no padding. textArrayBool
        // needs an entry for every title.
        setPadding(0, 0, 0, 0);
        removeAllViews();
        mCheckedList.clear();
        mItemNums.clear();
        setOrientation(LinearLayout.VERTICAL);
        if (color == -1) {
            setBackgroundColor(Color.rgb(255, 255, 255));
        } else {
            setBackgroundColor(color);
        }

        LinearLayout _layout = new LinearLayout(context);
        LinearLayout.LayoutParams _layoutParmas = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // With weight 1 the row takes the height left over after the underline.
        _layoutParmas.weight = 1;
        _layout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater _inflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams _layoutParmas2 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.FILL_PARENT);
        _layoutParmas2.weight = 1;
        _layoutParmas2.gravity = Gravity.CENTER;
        for (int k = 0, _length = textArray.length; k < _length; k++) {
            View _childView = _inflater.inflate(R.layout.title_indicator_point_item, null);
            final CheckedTextView _childTxtView = (CheckedTextView) _childView.findViewById(R.id.item_name);
            DensityUtil.dpToPx(BaseApplication.getInstance2().getResources().getDisplayMetrics(), 10.0F);
            // Only items 0 and 1 have their dots stored and shown. Dots of later items keep the
            // visibility from the item layout.
            if (k == 0) {
                title_point_left = (ImageView) _childView.findViewById(R.id.title_point);
                if (textArrayBool[k])
                    title_point_left.setVisibility(VISIBLE);
            } else if (1 == k) {
                title_point_right = (ImageView) _childView.findViewById(R.id.title_point);
                if (textArrayBool[k])
                    title_point_right.setVisibility(VISIBLE);
            }
            _childTxtView.setCompoundDrawablePadding(10);
            _childTxtView.setText(textArray[k]);
            _childTxtView.setTextSize(mItemTxtSize);
            _layout.addView(_childView, _layoutParmas2);
            _childTxtView.setTag(k);
            _childView.measure(0, 0);
            _childTxtView.measure(0, 0);
            // The extra width is included here, so the first underline is as wide as the ones
            // doUnderLineAnimation sets later.
            mUnderLineWidth = _childTxtView.getMeasuredWidth() + mUnderLineExtraWidth;
            _childTxtView.getLeft();

            mCheckedList.add(_childTxtView);
            final int index = k;
            _childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabListener != null) {
                        mTabListener.onTabSelected(index);
                    }

                }
            });

            if (k == 0) {
                _childTxtView.setChecked(true);
                if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
                    _childTxtView.setTextColor(mSelectTvColor.get(0));
                } else {
                    _childTxtView.setTextColor(Color.rgb(255, 96, 142));
                }
            } else {

                _childTxtView.setChecked(false);
                if (mSelectTvColor != null && mSelectTvColor.size() > 0) {
                    _childTxtView.setTextColor(mSelectTvColor.get(1));
                } else {
                    _childTxtView.setTextColor(Color.rgb(102, 102, 102));
                }
            }
        }

        // divider view
        mUnderLine = new View(context);
        if (mLineColor != -1) {
            mUnderLine.setBackgroundColor(mLineColor);
        } else {
            mUnderLine.setBackgroundColor(Color.rgb(255, 212, 227));
        }
        // Height comes from setmLineHeight, 4 px by default.
        LinearLayout.LayoutParams _dividerParams = new LayoutParams(mUnderLineWidth, mUnderLineHeight);
        if (getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) getLayoutParams();
            float cur = mUnderLine.getTranslationX();
            mUnderLine.setTranslationX(cur - params.leftMargin);
        }

        addView(_layout, _layoutParmas);
        addView(mUnderLine, _dividerParams);
        requestLayout();
        invalidate();
    }

    private void initDividerView(Context context) {}

    /**
     * 方法描述：指示器点的显示问题
     */
    public void setPointVisible(boolean[] textArrayBool) {
        for (int i = 0; i < textArrayBool.length; i++) {
            if (i == 0) {
                if (!textArrayBool[i]) {
                    title_point_left.setVisibility(GONE);
                } else {
                    title_point_left.setVisibility(VISIBLE);
                }
            } else if (1 == i) {
                if (!textArrayBool[i]) {
                    title_point_right.setVisibility(GONE);
                } else {
                    title_point_right.setVisibility(VISIBLE);
                }
            }
        }
    }
}
