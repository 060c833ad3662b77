package com.torvara.android.widget.pulltonextlayout;

/** One shown page: its position in the adapter, the PullToNextView holding it and the id of its container. */
public class PullToNextEntity {

    private final int position;

    private final PullToNextView pullToNextView;

    public PullToNextEntity(int position, PullToNextView pullToNextView) {
        this.position = position;
        this.pullToNextView = pullToNextView;
    }

    public int getPosition() {
        return position;
    }

    public PullToNextView getPullToNextView() {
        return pullToNextView;
    }

    public int getContainerId() {
        return PullToNextView.CONTAINER_ID;
    }
}
