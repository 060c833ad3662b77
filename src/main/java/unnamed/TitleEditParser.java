package unnamed;

import org.json.JSONObject;

//*************************************************************************************
//编辑标题获取结果
public class TitleEditParser extends ResponseParser{

    public TitleEditParser(){
    }

    @Override
    public Object parse(String data) throws Exception {
        return parseTitleEdit(data);
    }

    /**
     * Updates the shared album list held under key "h1" in place. Only code "1" writes the
     * returned h_id as its album id; otherwise it is returned unchanged.
     */
    public AlbumList parseTitleEdit(String data) throws Exception{
        Logger.log("ddd", "上传或编辑标题接口：" +data);
        AlbumList albums = (AlbumList)ModelRegistry.getByKey("h1");
        JSONObject jsonObject = new JSONObject(data);
        String code = jsonObject.optString("code");
        String msg = jsonObject.optString("msg");
        if ("1".equals(code)){
            JSONObject dataObject = jsonObject.optJSONObject("data");
            String h_id = dataObject.optString("h_id");
            //图集ID
            albums.setAlbumId(h_id);
        }
        return albums;
    }
}
