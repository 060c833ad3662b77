/*
 * Holds a user story as photos plus text: the photo list, which photo is the cover, draft and
 * status flags, counts of images, comments and recommends, and the post date. getCoverUrl and
 * getCoverUrlForUpload both pick the photo at coverIndex when that index is in range, one giving a
 * url to show and the other the uploaded photo's path. addStoryPhoto feeds the list from local
 * file paths, and those photos keep an empty photoId until one is set.
 */
package com.torvara.android.model.story;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BaseModel;

public class Story extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String storyId = "";
    /**
     * Created empty so addStoryPhoto can append at once; setStoryPhotos stores the caller's list
     * itself and may replace it with null.
     */
    private List<StoryPhoto> storyPhotos = new ArrayList<StoryPhoto>();
    private boolean draft;
    private String coverUrl = "";
    private String avatar = "";
    private int imageCount;
    /**
     * The only object field with no default: it is null until setPostDate is called.
     */
    private Date postDate;
    private String subject = "";
    /**
     * Starts at 0, so once any photo exists the first one is the cover unless another index is
     * set.
     */
    private int coverIndex;
    private String status = "";
    private String wapUrl = "";
    private String userName = "";
    private int commentCount;
    private String summary = "";
    private boolean recommend;
    private int recommendCount;
    private boolean collect;

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public List<StoryPhoto> getStoryPhotos() {
        return storyPhotos;
    }

    public void setStoryPhotos(List<StoryPhoto> storyPhotos) {
        this.storyPhotos = storyPhotos;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public String getCoverUrl() {
        // The index must be in range for the cover to come from the photos: with 3 photos and
        // coverIndex 2 the third photo's display url is returned, while coverIndex 3 or -1, or a
        // null list, falls back to the stored coverUrl. So setCoverUrl only shows through when no
        // photo sits at coverIndex.
        if (storyPhotos != null && coverIndex >= 0 && coverIndex < storyPhotos.size()) {
            return storyPhotos.get(coverIndex).getDisplayUrl();
        }
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public Date getPostDate() {
        return postDate;
    }

    public void setPostDate(Date postDate) {
        this.postDate = postDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getCoverIndex() {
        return coverIndex;
    }

    public void setCoverIndex(int coverIndex) {
        this.coverIndex = coverIndex;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }





    /**
     * Appends one new (not yet uploaded) photo per local file path.
     */
    public void addStoryPhoto(List<String> paths) {
        for (String path : paths) {
            StoryPhoto photo = new StoryPhoto();
            photo.setUrl(path);
            storyPhotos.add(photo);
        }
    }

    /**
     * The uploaded path of the cover photo (the photo at coverIndex), or "" when there is none.
     */
    public String getCoverUrlForUpload() {
        // Same range test as getCoverUrl, but this method never falls back to coverUrl.
        if (storyPhotos == null || coverIndex < 0 || coverIndex >= storyPhotos.size()) {
            return "";
        }
        // Reads photoId, not the display url: a photo added from a local path still has photoId
        // "", so with coverIndex 0 pointing at it the result is "".
        String path = storyPhotos.get(coverIndex).getPhotoId();
        return path == null ? "" : path;
    }
}
