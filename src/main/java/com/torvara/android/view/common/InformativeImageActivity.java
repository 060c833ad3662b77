/*
 * Shows a gallery where each photo has a caption. URLs, captions, start page and gallery options
 * all come from the intent, and the caption text follows the selected page. A caller may supply
 * its own info layout and text view IDs; if either ID is missing or the text view cannot be found,
 * a white TextView is used instead.
 */
package com.torvara.android.view.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览含有图片描述信息的图片集合
 */
public class InformativeImageActivity extends BaseImageActivity {
  private int startIndex;
  private List<String> descriptions = new ArrayList<String>();
  private int customInfoLayoutId = 0;
  private int customInfoTextId = 0;
  private TextView infoText;

  @Override
  public Object initAnalyticsScreenName() {
      return "InformativeImageActivity";
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    this.urls = getIntent().getStringArrayListExtra("urls");
    if (urls == null) urls = new ArrayList<String>();
    descriptions = getIntent().getStringArrayListExtra("descriptions");
    if (descriptions == null) descriptions = new ArrayList<String>();
    startIndex = getIntent().getIntExtra("startIndex", 0);
    gallery.setReSizable(getIntent().getBooleanExtra("resizable", false));
    gallery.setInfinite(getIntent().getBooleanExtra("infinite", false));
    gallery.setAutoPlay(getIntent().getBooleanExtra("autoplay", false));

    customInfoTextId = getIntent().getIntExtra("custom_info_textview_id", 0);
    customInfoLayoutId = getIntent().getIntExtra("custom_infoview_id", 0);

    // An exception while inflating is caught and printed; if it happens before infoText is set,
    // the default view below is used.
    try {
      // Both IDs must be nonzero; a zero for either one skips the custom view.
      if (customInfoLayoutId != 0 && customInfoTextId != 0) {
        View infoView = getLayoutInflater().inflate(customInfoLayoutId, null);
        if (infoView != null) {
          infoText = (TextView) infoView.findViewById(customInfoTextId);
          if (infoText != null) {
            gallery.addCustomInfoArea(infoView);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // 默认使用
    if (infoText == null) {
      infoText = new TextView(this);
      // 默认的文字颜色为白色
      infoText.setTextColor(Color.WHITE);
      gallery.addCustomInfoArea(infoText);
    }

    // 初始化info text为第一条描述
    if (descriptions.size() > 0) {
      String desc = descriptions.get(0);
      infoText.setText(desc);
    }
    
    gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int index) {
        // Pages beyond the caption list keep the previous caption, e.g. with 3 captions, index 3
        // leaves the last caption showing.
        if (descriptions.size() > index) {
          String desc = descriptions.get(index);
          infoText.setText(desc);
        }
      }

      @Override
      public void onPageScrolled(int position, float offset, int offsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    showImages();
  }

  public void showImages() {
    gallery.setImageUrls(urls);

    if (urls.size() == 0) {
      pageText.setText("0/0");
    } else {
      // The counter is one-based: startIndex 0 with 5 URLs reads "1/5".
      pageText.setText((startIndex + 1) + "/" + urls.size());
      gallery.setCurrentItem(startIndex);
    }
  }
}
