/*
 * Shows a title-and-description row by inflating item_intro_bar_layout into this RelativeLayout.
 * The attribute constructor runs initAttr, initView and setValue in that order. Attributes are
 * read first, the children are looked up after inflation, and setValue then applies the texts, the
 * fixed styles and the top line flag. The context-only constructor calls only super.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.AppAttrs.StyleableAttrs;

/**
 * Intro bar with a title and a description, no icon view
 */
public class DxlItemIntroBar extends RelativeLayout {
    
    private TextView tv_title;
    private TextView tv_described;
    private View top_line;
    
    private int nTitleStyleId;
    private String intro_title;
    private int nDescribedStyleId;
    private String intro_described;
    
    private boolean bShowTopLine;
    
    private static final int DEFAULT_TITLE_STYLE = R.style.text_16_666666;
    private static final int DEFAULT_DESCRIBED_STYLE = R.style.text_16_999999;
    
    public DxlItemIntroBar(Context context) {
        super(context);
    }
    
    /**
     * setValue dereferences the children that initView finds, so initView must run before it.
     */
    public DxlItemIntroBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        initView(context);
        setValue(context);
    }
    
    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.DxlItemIntroBar);

            intro_title = typedArray.getString(0);
            intro_described = typedArray.getString(2);
            bShowTopLine = typedArray.getBoolean(4, false);
            typedArray.recycle();
        } 
        // The styles are always these defaults; no attribute is read for them, so XML cannot
        // change them.
        nTitleStyleId = DEFAULT_TITLE_STYLE;
        nDescribedStyleId = DEFAULT_DESCRIBED_STYLE;
    }
    
    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_intro_bar_layout, this);
        
        tv_title = (TextView) findViewById(R.id.intro_title);
        tv_described = (TextView) findViewById(R.id.intro_described);
        top_line = findViewById(R.id.top_line);
        
    }
    
    private void setValue(Context context) {
        tv_title.setText(intro_title);
        tv_title.setTextAppearance(context, nTitleStyleId);
        
        tv_described.setText(intro_described);
        tv_described.setTextAppearance(context, nDescribedStyleId);
        
        // Only switches the line to VISIBLE. When the flag is false, the line keeps whatever
        // visibility the layout declares.
        if (bShowTopLine) {
            top_line.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Replaces only the text; the styles stay as setValue set them.
     */
    public void setIntroTitle(String title) {
        tv_title.setText(title);
    }
    
    public void setIntroDescribed(String described) {
        tv_described.setText(described);
    }
    
}
