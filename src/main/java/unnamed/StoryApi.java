/*
 * Builds requests for wedding stories: saving, listing, reading and deleting articles, uploading
 * photos, and liking, favoriting and commenting. The list methods pass the parser a flag that is
 * true only when offset is 0, so the parser can tell the first page from later pages. The like,
 * favorite and comment calls take the user id from LoginManager. The other methods take it as an
 * argument. Some methods collect parameters in a list, others pass them inline as varargs.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.android.model.story.Story;
import com.torvara.library.controller.BusinessHandler;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StoryApi extends ApiClient {

    public StoryApi(RequestOptions options) {
        super(options);
    }

    public StoryApi() {
    }

    public void saveArticle(BusinessHandler handler, String userId, Story story) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("user_id", userId));
        // article_id is left out when the story id is null or empty, so the same endpoint is used
        // whether or not the story already has an id.
        if (!TextUtils.isEmpty(story.getStoryId())) {
            params.add(new BasicNameValuePair("article_id", story.getStoryId()));
        }
        params.add(new BasicNameValuePair("cover_path", story.getCoverUrlForUpload()));
        // The story's photos are serialized to one JSON string by StoryDraftUtils and sent as a
        // single "items" field.
        params.add(new BasicNameValuePair("items", StoryDraftUtils.buildPhotosJson(story.getStoryPhotos())));
        // With no subject, the title falls back to the "name" setting from DatabaseManager
        // followed by a fixed suffix.
        params.add(new BasicNameValuePair("title", !TextUtils.isEmpty(story.getSubject()) ? story.getSubject() : DatabaseManager.getInstance().getSetting("name") + "的结婚故事"));

        // Passes a null parser, so the handler gets the response without a typed result.
        postWithList(handler, null, "/app/story/articlesave", params);
    }

    public void getArticleList(BusinessHandler handler, int offset, int limit) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("offset", "" + offset));
        params.add(new BasicNameValuePair("limit", "" + limit));

        // For example, offset 0 with limit 20 passes true to the parser, and offset 20 passes
        // false.
        getWithList(handler, new StoryAlbumListParser(offset == 0), "/app/story/articlelist", params);
    }

    public void getMyStoryList(BusinessHandler handler, String userId, int offset, int limit) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("user_id", userId));
        // status is fixed at "1", so the query never asks for other statuses.
        params.add(new BasicNameValuePair("status", "1"));
        params.add(new BasicNameValuePair("offset", "" + offset));
        params.add(new BasicNameValuePair("limit", "" + limit));

        getWithList(handler, new StoryDraftListParser(offset == 0), "/app/story/mystoryList", params);
    }

    public void getArticleDetail(BusinessHandler handler, String userId, String storyId) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("article_id", storyId));

        getWithList(handler, new StoryDetailParser(), "/app/story/detail", params);
    }

    public void uploadStoryPhoto(BusinessHandler handler, File file, ProgressListener progressListener) {
        // The photo is wrapped in a BankCard that holds the file, the multipart field name "file"
        // and the progress listener for the upload.
        BankCard photo = new BankCard();
        photo.setFile(file);
        photo.setFieldName("file");
        photo.setProgressListener(progressListener);

        ArrayList<BankCard> cards = new ArrayList<BankCard>();
        cards.add(photo);
        // Sends an empty parameter list, so the request carries only the file part.
        getWithFiles(handler, null, "/app/story/upload", new ArrayList<NameValuePair>(), cards);
    }

    public void deleteArticle(BusinessHandler handler, String userId, String storyId) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("article_id", storyId));

        postWithList(handler, null, "/app/story/articledel", params);
    }

    public void favoriteArticle(BusinessHandler handler, String storyId, boolean isFavorite) {
        // The conditional binds before the string concatenation, so del is "0" when isFavorite is
        // true and "1" otherwise.
        postWithParams(handler, new CodeMsgParser(), "/app/story/articlefav"
                , new BasicNameValuePair("article_id", storyId)
                , new BasicNameValuePair("user_id", LoginManager.getUserId())
                , new BasicNameValuePair("del", isFavorite?"0":"1" + ""));
    }

    public void likeArticle(BusinessHandler handler, String storyId) {
        postWithParams(handler, new CodeMsgParser(), "/app/story/articlelike"
                , new BasicNameValuePair("article_id", storyId)
                , new BasicNameValuePair("user_id", LoginManager.getUserId()));
    }

    /**
     * Posts the comment as the logged-in user and returns a code and message result.
     */
    public void saveComment(BusinessHandler handler, String storyId, String content) {
        postWithParams(handler, new CodeMsgParser(), "/app/story/commentsave"
                , new BasicNameValuePair("article_id", storyId)
                , new BasicNameValuePair("user_id", LoginManager.getUserId())
                , new BasicNameValuePair("content", content));
    }

    public void getCommentList(BusinessHandler handler, String articleId, int offset, int limit) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("article_id", articleId));
        params.add(new BasicNameValuePair("offset", "" + offset));
        params.add(new BasicNameValuePair("limit", "" + limit));

        // Same first-page rule as the other lists: only offset 0 gives the parser true.
        getWithList(handler, new StoryReplyListParser(offset == 0), "/app/story/commentlist", params);
    }
}
