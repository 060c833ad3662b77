package com.baoyz.swipemenulistview;

/** Small working replacement of SwipeMenuListView's SwipeMenuCreator: fills the menu of each new row. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
