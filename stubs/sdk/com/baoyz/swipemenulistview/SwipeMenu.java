package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** Small working replacement of SwipeMenuListView's per-row menu (com.baoyz.swipemenulistview.SwipeMenu). */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
