/*
 * Shows a plain gallery of the intent's URLs starting at its startIndex, with resizable,
 * non-looping pages and no autoplay, and a one-based counter such as "1/5" for index 0 of five.
 */
package com.torvara.android.view.common;

import android.os.Bundle;

import java.util.ArrayList;

public class SimpleImageActivity extends BaseImageActivity {

  @Override
  public Object initAnalyticsScreenName() {
      return this.screenName();
  }

  public String screenName() {
      return "SimpleImageActivity";
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    this.urls = getIntent().getStringArrayListExtra("urls");
    if (urls == null) urls = new ArrayList<String>();
    startIndex = getIntent().getIntExtra("startIndex", 0);
    gallery.setReSizable(true);
    gallery.setInfinite(false);
    gallery.setAutoPlay(false);
    showImages();
  }

  private int startIndex;

  public void showImages() {
    gallery.setImageUrls(urls);

    if (urls.size() == 0) {
      // An empty list shows "0/0" and leaves the gallery where it is.
      pageText.setText("0/0");
    }
    else {
      pageText.setText((startIndex + 1) + "/" + urls.size());
      gallery.setCurrentItem(startIndex);
    }
  }
}
