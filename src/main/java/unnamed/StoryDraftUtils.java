/*
 * Saves, loads and deletes story drafts in DraftStore.store. A story with an id is keyed by that
 * id, and one without an id by the fixed DRAFT_NAME. Deleting does not go through the store: it
 * removes the file named Md5Util.md5(id) in PathConfig's HTTP cache directory. The class also
 * builds the photo JSON for a story, passing each description through stripInvalidChars and then
 * escapeJson.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.android.model.story.Story;
import com.torvara.android.model.story.StoryPhoto;
import com.torvara.library.controller.PathConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoryDraftUtils {

	/**
	 * Key for a story with no id. saveDraft, loadNewStoryDraft and deleteNewStoryDraft all use it.
	 */
	private static final String DRAFT_NAME = "newStoryDraft";

	/**
	 * Returns false when anything throws, including the NullPointerException from a null story.
	 */
	public static boolean saveDraft(Story story) {
		boolean success = true;

		try {
			String draftId = TextUtils.isEmpty(story.getStoryId()) ? DRAFT_NAME : story.getStoryId();
			DraftStore.store.save(draftId, story);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * An empty id loads the new-story draft, which never returns null. For any other id the result
	 * is null when the load throws, returns a non-Story, or returns null; in the last case
	 * setDraft throws, and that exception is caught.
	 */
	public static Story loadDraft(String draftId) {
		Story story = null;
		if (TextUtils.isEmpty(draftId)) {
			story = loadNewStoryDraft();
		} else {
			try {
				story = (Story) DraftStore.store.load(draftId);
				story.setDraft(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return story;
	}

	public static Story loadNewStoryDraft() {
		// DRAFT_NAME is non-empty, so loadDraft reads the store rather than calling back here. A
		// fresh Story is returned when no saved draft loads.
		return loadDraft(DRAFT_NAME) == null ? new Story() : loadDraft(DRAFT_NAME);
	}

	public static void deleteDraft(String draftId) {
		File file = new File(PathConfig.getHttpCacheDir(), Md5Util.md5(draftId));
		if (file.exists()) {
			file.delete();
		}
	}

	public static void deleteNewStoryDraft() {
		deleteDraft(DRAFT_NAME);
	}

	/**
	 * One photo with id p1 and description a"b gives [{"image_path":"p1","content":"a\"b"}]. A
	 * null or empty list gives []. The photo id is inserted as it is; only the description is
	 * cleaned and escaped.
	 */
	public static String buildPhotosJson(List<StoryPhoto> list) {
		if (list == null || list.size() == 0) {
			return "[]";
		}

		StringBuffer sb = new StringBuffer("[");
		for (StoryPhoto photo : list) {
			String name = photo.getPhotoId();

			String description;
			if (photo.getDescription() == null) {
				description = "";
			} else {
				description = escapeJson(stripInvalidChars(photo.getDescription()));
			}

			sb.append("{\"image_path\":\"" + name + "\",\"content\":\"" + description + "\"},");
		}

		// Drops the comma after the last object. The list is non-empty here, so exactly one
		// trailing comma exists.
		sb.setLength(sb.length() - 1);
		sb.append("]");

		return sb.toString();
	}

	/**
	 * Escape characters that would otherwise break a JSON string literal.
	 */
	private static String escapeJson(String s) {
		// Backslashes are replaced first, so the backslashes added for quotes and line breaks are
		// not doubled again.
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Groups only photos whose photo id is empty. Each url maps to those photos in list order, and
	 * a null url becomes its own key.
	 */
	public static Map<String, List<StoryPhoto>> groupPhotosByUrl(Story story) {
		List<StoryPhoto> allPhotos = story.getStoryPhotos();
		Map<String, List<StoryPhoto>> url2Photos = new HashMap<String, List<StoryPhoto>>();

		for (StoryPhoto photo : allPhotos) {
			if (!TextUtils.isEmpty(photo.getPhotoId())) { // skip exist photo
				continue;
			}

			if (url2Photos.containsKey(photo.getUrl())) {
				url2Photos.get(photo.getUrl()).add(photo);
			} else {
				List<StoryPhoto> newList = new ArrayList<StoryPhoto>();
				newList.add(photo);
				url2Photos.put(photo.getUrl(), newList);
			}
		}

		return url2Photos;
	}

	/**
	 * Check whether parameter <code>s</code> contains one or more invalid
	 * chars.
	 */
	public static boolean hasInvalidChar(String s) {
		boolean result = false;
		// Stops at the first invalid char. A null s throws.
		for (int i = 0, n = s.length(); i < n; ++i) {
			if (isInvalidXmlChar(s.charAt(i))) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Return whether parameter <code>ch</code> is invalid XML char.
	 */
	private static boolean isInvalidXmlChar(char ch) {
		// A char is invalid when it is 0x1–0x8, 0xB, 0xC, 0xE–0x1F, a surrogate half
		// 0xD800–0xDFFF, 0xFFFE or 0xFFFF. For example, 0x7 is invalid and 0x9 is kept. Because
		// surrogate halves are invalid, characters outside the Basic Multilingual Plane, such as
		// emoji, are removed by stripInvalidChars.
		return ch != 0x0 && ch != 0x9 && ch != 0xA && ch != 0xD && !(ch >= 0x20 && ch <= 0xD7FF)
				&& !(ch >= 0xE000 && ch <= 0xFFFD) && !(ch >= 0x10000 && ch <= 0x10FFFF);
	}

	/**
	 * Strip all invalid XML chars from parameter <code>s</code>.
	 */
	public static String stripInvalidChars(String s) {
		char[] cs = s.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (char c : cs) {
			if (!isInvalidXmlChar(c)) {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
	
}
