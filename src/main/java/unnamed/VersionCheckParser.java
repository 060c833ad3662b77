package unnamed;

import org.json.JSONObject;

/**
 * Copies an update-check response into the shared UserSessionState. The version fields go through
 * the setters below (version via setNewVersion, download link via setDownloadUrl, and so on), so read
 * them back with the matching getters.
 */
public class VersionCheckParser extends ResponseParser {
    private UserSessionState versionInfo = (UserSessionState) ModelRegistry.getByKey("51");

    @Override
    public Object parse(String str) throws Exception {
        return parseVersionInfo(str);
    }

    public CacheBean parseVersionInfo(String str) throws Exception {

        JSONObject json = new JSONObject(str);

        String code = json.optString("code");
        // Any code other than "0" leaves the state unchanged and returns it as it was.
        if ("0".equals(code)) {
            JSONObject data = json.optJSONObject("data");
            String newVersion = data.optString("version");
            String downUrl = data.optString("download");
            String description = data.optString("content");
            String minVersion = data.optString("lowest_version");
            String md5 = data.optString("md5");
            versionInfo.setVersionContent(description);
            versionInfo.setNewVersion(newVersion);
            versionInfo.setDownloadUrl(downUrl);
            versionInfo.setLowestVersion(minVersion);
            versionInfo.setMd5(md5);

        }
        return versionInfo;
    }

}
