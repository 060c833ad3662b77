/*
 * Holds the four prompt texts of a pull-to-page layout, with default texts that setters can
 * replace.
 */
package com.torvara.android.widget.pulltonextlayout;

/** The texts a PullToNextLayout shows while the user pulls towards the previous or the next page. */
public class PromptEntity {

    /**
     * Shown while pulling down towards the previous page, before release would move there.
     */
    private String pullDownText = "下拉，看上一个";

    /**
     * Shown once releasing would go to the previous page.
     */
    private String releasePreviousText = "释放，看上一个";

    /**
     * Shown while dragging up towards the next page, before release would move there.
     */
    private String pullUpText = "继续拖动，看下一个";

    /**
     * Shown once releasing would go to the next page.
     */
    private String releaseNextText = "释放，看下一个";

    public String getPullDownText() {
        return pullDownText;
    }

    public void setPullDownText(String pullDownText) {
        this.pullDownText = pullDownText;
    }

    public String getReleasePreviousText() {
        return releasePreviousText;
    }

    public void setReleasePreviousText(String releasePreviousText) {
        this.releasePreviousText = releasePreviousText;
    }

    public String getPullUpText() {
        return pullUpText;
    }

    public void setPullUpText(String pullUpText) {
        this.pullUpText = pullUpText;
    }

    public String getReleaseNextText() {
        return releaseNextText;
    }

    public void setReleaseNextText(String releaseNextText) {
        this.releaseNextText = releaseNextText;
    }
}
