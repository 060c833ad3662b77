/*
 * Parses the invitation music list and sets it on the registry model under "52". Entries are read
 * only when code is "1"; for any other code an empty list is set, which clears earlier music.
 */
package unnamed;

import android.net.Uri;

import com.torvara.android.model.invitations.MusicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListParser extends ResponseParser {

	private InvitationDraftState result = (InvitationDraftState) ModelRegistry
			.getByKey("52");

	@Override
	public Object parse(String response) throws Exception {
		return parseMusicList(response);
	}

	/**
	 * 解析音乐数据
	 */
	public InvitationDraftState parseMusicList(String json) throws Exception {
		String code = "", music_id = "", music_name = "", music_url;

		JSONObject object = new JSONObject(json);
		code = object.getString("code");
		List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();

		if ("1".equals(code)) {
			// With code "1", data must be an array of objects.
			JSONArray array = object.optJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonErr = array.getJSONObject(i);
				music_id = jsonErr.optString("music_id");
				music_name = jsonErr.optString("music_name");
				music_url = jsonErr.optString("music_url");
				// The URL is percent-decoded; for example "a%20b.mp3" becomes "a b.mp3".
				music_url = Uri.decode(music_url);
				MusicInfo musicInfo = new MusicInfo();
				musicInfo.setMusicId(music_id);
				musicInfo.setMusicName(music_name);
				musicInfo.setMusicUrl(music_url);
				musicInfos.add(musicInfo);
			}
		}
		result.setMusics(musicInfos);
		return result;
	}
}
