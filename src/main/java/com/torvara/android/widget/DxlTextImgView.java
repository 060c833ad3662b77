/*
 * Shows a text label beside an image, inflated from widget_text_img_view into this RelativeLayout.
 * The constructor must call initFromAttr before initView. The first inflates the layout, looks up
 * the text, image and background views, and reads the title, image and text style from styled
 * attributes; the second pushes those values into the views. After construction, the setters
 * change the text, image or text style directly.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.AppAttrs;
import com.torvara.android.hoteljingxuan.R;

public class DxlTextImgView extends RelativeLayout{
	
	public DxlTextImgView(Context context) {
		this(context, null);
	}

	public DxlTextImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initFromAttr(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		textdes.setText(title);
		// The image is set as the view's background, so it is drawn across the ImageView's bounds;
		// with no drawable attribute, getDrawable returns null and the background is cleared.
		right_img.setBackgroundDrawable(drawable);
		tiv_bg.setBackgroundResource(R.color.white);
		textdes.setTextAppearance(mContext, textStyle);
	}
	private Drawable drawable;
	private String title;
	private int textStyle;
	private Context mContext;
	private static final int DEFAULT_TEXT_STYLE = R.style.text_16_333333;
	private TextView textdes;
	private ImageView right_img;
	private View tiv_bg;
	
	private void initFromAttr(Context context, AttributeSet attrs) {
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.widget_text_img_view, this);
		textdes = (TextView) findViewById(R.id.text_des);
		right_img = (ImageView) findViewById(R.id.right_img);
		tiv_bg = findViewById(R.id.tiv_bg);
		TypedArray attr = context.obtainStyledAttributes(attrs, AppAttrs.StyleableAttrs.DxlTextImgView);
		if (attr != null){
			title = attr.getString(0);
			drawable = attr.getDrawable(1);
			// Falls back to DEFAULT_TEXT_STYLE when the XML sets no style.
			textStyle = attr.getResourceId(3, DEFAULT_TEXT_STYLE);
			attr.recycle();
		}
	}

	
	public void setText(String text){
		textdes.setText(text);
	}
	
	public void setImgRes(Drawable d){
		right_img.setBackgroundDrawable(d);
	}
	
	public void setImgRes(int drawablrId){
		right_img.setBackgroundResource(drawablrId);
	}
	
	public void setTextStyle(int style){		
		this.textdes.setTextAppearance(mContext, style);
	}
}
