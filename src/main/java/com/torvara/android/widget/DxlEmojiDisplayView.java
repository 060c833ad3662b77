/*
 * Shows emoji pages in a ViewPager with a page indicator, each page being a 7-column grid of emoji
 * images, and edits an attached EditText when a cell is tapped. A tap inserts that emoji's text
 * token at the cursor, or, on the last cell of a page, deletes backwards through deleteInput.
 * After each edit the whole text is reset through replace. replace finds every known token with
 * the regex from buildPattern and covers it with an ImageSpan, so the tokens show as pictures.
 * EmojiManager supplies the tokens and the pages, and init builds the token-to-drawable map from
 * them.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.viewflow.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BitmapUtils;
import unnamed.DensityUtil;
import unnamed.EmojiManager;
import unnamed.EmojiManager.EmojiItem;

public class DxlEmojiDisplayView extends LinearLayout {

    /**
     * Maps token text to a drawable resource id and is filled once in init. replace draws only the
     * tokens found here.
     */
    HashMap<String, Integer> mEmojiNameIdHashMap = new HashMap<String, Integer>();
    private ViewPager mViewPager;
    private EmojiAdapter mDefaultAdapter;
    /**
     * Holds the emoji list of the selected page, starting with page 0.
     */
    private ArrayList<EmojiItem> mCurrantPageEmojis;


    private EditText mEmojiEditTextView;

    private Context context;

    private OnTextSizeOverflowListener onTextSizeOverflowListener;

    public interface OnTextSizeOverflowListener {
        void onOverflow();
    }

    public OnTextSizeOverflowListener getOnTextSizeOverflowListener() {
        return onTextSizeOverflowListener;
    }

    public void setOnTextSizeOverflowListener(
            OnTextSizeOverflowListener onTextSizeOverflowListener) {
        this.onTextSizeOverflowListener = onTextSizeOverflowListener;
    }

    /**
     * Zero or a negative value means no limit; only a positive value makes a tap check for
     * overflow.
     */
    private int maxTextSize = -1;

    public int getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public DxlEmojiDisplayView(Context context) {
        this(context, null);

    }

    public DxlEmojiDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DxlEmojiDisplayView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;

        // The layout must be inflated before the pager and indicator can be looked up.
        inflate(getContext(), R.layout.widget_emoji_display_view, this);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mViewPager.setAdapter(new EmojiPagerAdapter());
        indicator.setViewPager(mViewPager);

        // If two emojis share the same text, the later one's resource id wins.
        for (EmojiItem item : EmojiManager.getInstance().getEmojis()) {
            mEmojiNameIdHashMap.put(item.getText(), item.getResId());
        }

        // Requires EmojiManager to hold at least one page, since get(0) throws otherwise.
        mCurrantPageEmojis = EmojiManager.getInstance().getEmojiPages().get(0);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrantPageEmojis = EmojiManager.getInstance().getEmojiPages().get(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Deletes backwards from the cursor: the whole emoji token when the cursor sits right after
     * its closing ']', otherwise one character. Example: with "ab[emoji_3]c" and the cursor at 11,
     * tempStr is "ab[emoji_3]", i is 2 and j is -1. The text becomes "abc" with the cursor at 2.
     */
    private void deleteInput() {
        if (mEmojiEditTextView != null) {
            int selectionStart = mEmojiEditTextView.getSelectionStart();
            if (selectionStart > 0) { // 当全部表情和文字全部删除完毕之后就不能再删除了
                String body = mEmojiEditTextView.getText().toString();
                if (!TextUtils.isEmpty(body)) {
                    String tempStr = body.substring(0, selectionStart);
                    String end = body.substring(selectionStart,
                            body.length());
                    String currentDeleting = body.substring(selectionStart - 1,
                            selectionStart);

                    // body comes from toString, which drops spans, so both branches pass the
                    // rebuilt text through replace to turn the tokens back into images.
                    int i = tempStr.lastIndexOf("[emoji_");
                    int j = tempStr.substring(0, tempStr.length() - 1)
                            .lastIndexOf("]"); // 光标前倒数第二个字符起最后一个 ']' 的位置
                    // i > j means the last "[emoji_" comes after any earlier ']', so the ']' being
                    // deleted closes that token.
                    if ("]".equals(currentDeleting) && (i > j) && (i != -1)) {
                        // 如果正在删除的是表情，则删除整个表情字符
                        mEmojiEditTextView.setText(replace(
                                tempStr.substring(0, i) + end));

                        // 文本长度发生变化，把选区重新设置到被删除表情 '[' 的位置
                        Editable etext = mEmojiEditTextView.getText();
                        if (etext instanceof Spannable) {
                            Selection.setSelection((Spannable) etext, i);
                        }
                    } else {
                        mEmojiEditTextView.setText(replace(tempStr.substring(0,
                                selectionStart - 1) + end));

                        // 重置选区
                        Editable etext = mEmojiEditTextView.getText();
                        if (etext instanceof Spannable) {
                            Selection.setSelection((Spannable) etext,
                                    selectionStart - 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates one page per EmojiManager page; destroyItem removes a page's grid when the pager
     * discards it.
     */
    class EmojiPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return EmojiManager.getInstance().getEmojiPages().size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            GridView mEmojiGridView = (GridView) View.inflate(
                    DxlEmojiDisplayView.this.context, R.layout.common_emotionbar,
                    null);
            mEmojiGridView.setNumColumns(7);

            final ArrayList<EmojiItem> emojiItems = EmojiManager.getInstance()
                    .getEmojiPages().get(position);

            // Each new page overwrites mDefaultAdapter, so it holds the adapter of the page
            // created most recently.
            mDefaultAdapter = new EmojiAdapter(getContext(), emojiItems);
            mEmojiGridView.setAdapter(mDefaultAdapter);

            container.addView(mEmojiGridView);

            mEmojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // This position is the grid cell, which shadows the page position. The last
                    // cell of every page acts as the delete key.
                    if (position == emojiItems.size() - 1) {
                        deleteInput();
                    } else {
                        String text = emojiItems.get(position).getText();
                        // The check adds the token length to the current text length. Example:
                        // with maxTextSize 100 and 95 characters present, a 9-character token
                        // gives 104. Nothing is inserted, and the listener, if set, is told.
                        if (maxTextSize > 0 && (text.length() + mEmojiEditTextView.getText().length()) > maxTextSize) {
                            if (onTextSizeOverflowListener != null) {
                                onTextSizeOverflowListener.onOverflow();
                            }
                        } else if (mEmojiEditTextView != null
                                && !TextUtils.isEmpty(text)) {

                            //获取当前光标位置，在指定位置上添加表情图片文本
                            int cursor = mEmojiEditTextView.getSelectionStart();
                            // insert changes the field's Editable in place and returns it. setText
                            // then swaps in the copy carrying the image spans.
                            Editable insertedText = mEmojiEditTextView.getText()
                                    .insert(cursor, text);

                            mEmojiEditTextView.setText(replace(insertedText));

                            //在EditText中设置光标位置
                            Editable newText = mEmojiEditTextView.getText();
                            if (newText instanceof Spannable) {
                                // Puts the cursor just after the inserted token, at cursor plus
                                // the token length.
                                Selection.setSelection((Spannable) newText, text.length() + cursor);
                            }
                        }
                    }
                }

            });
            return mEmojiGridView;
        }
    }

    /**
     * Builds one alternation of every emoji text, each wrapped in Pattern.quote so brackets match
     * literally. The trailing '|' is then swapped for ')'. Example: tokens A and B give "(" +
     * quote(A) + "|" + quote(B) + ")". With no emojis the string is ")", so compile throws and
     * replace catches it.
     */
    private Pattern buildPattern() {
        StringBuilder patternString = new StringBuilder(63);
        patternString.append('(');

        for (int i = 0; i < EmojiManager.getInstance().getEmojis().size(); i++) {
            patternString.append(Pattern.quote(EmojiManager.getInstance()
                    .getEmojis().get(i).getText()));
            patternString.append('|');
        }
        patternString.replace(patternString.length() - 1,
                patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }


    /**
     * Returns a SpannableStringBuilder copy of text with an ImageSpan over each known token. If
     * anything throws, it returns the original text without spans.
     */
    private CharSequence replace(CharSequence text) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);

            Pattern sPattern = buildPattern();
            Matcher matcher = sPattern.matcher(text);

            // The image side is the smaller of 30 dp (converted by DensityUtil) and the field's
            // measured height less its top and bottom padding.
            int emojiSize = Math.min(DensityUtil.dpToPx(context.getResources()
                    .getDisplayMetrics(), 30.0F), mEmojiEditTextView
                    .getMeasuredHeight()
                    - mEmojiEditTextView.getPaddingBottom()
                    - mEmojiEditTextView.getPaddingTop());

            // convert emojis to spannable
            while (matcher.find()) {

                if (mEmojiNameIdHashMap.containsKey(matcher.group())) {
                    Integer resId = mEmojiNameIdHashMap.get(matcher.group());
                    // set emoji image to spannable
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            resId);
                    bitmap = BitmapUtils.scale(bitmap, emojiSize, emojiSize);
                    if (bitmap != null) {
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a token
                        // outside its image span.
                        builder.setSpan(new ImageSpan(getContext(), bitmap),
                                matcher.start(), matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }

            return builder;
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Attaches the field that taps edit and that replace measures. deleteInput does nothing until
     * this is set.
     */
    public void setEditText(EditText mEmojiEditTextView) {
        this.mEmojiEditTextView = mEmojiEditTextView;
    }

    /**
     * Grid adapter that shows each emoji's drawable. A null list leaves it empty.
     */
    static class EmojiAdapter extends BaseAdapter {

        protected Context context;
        private ArrayList<EmojiItem> emojis = new ArrayList<EmojiItem>();

        public EmojiAdapter(Context context, ArrayList<EmojiItem> arr) {
            this.context = context;
            if (arr != null) {
                this.emojis = arr;
            }
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int pos) {
            return emojis.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Builds an ImageView and its holder only when no recycled view arrives. For a
            // recycled view, the holder comes back from its tag.
            if (convertView == null) {
                ImageView imageView = new ImageView(context);
                convertView = imageView;
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(2, 2, 2, 2);
                holder = new ViewHolder();
                holder.imageView = imageView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.imageView.setImageResource(emojis.get(position).getResId());

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
        }

    }

}
