/*
 * Turns an invitation-template response into a SingleTempleInfo with its image placement, and
 * stores it in the InvitationDraftState taken from ModelRegistry. Both parse and parseInvitation
 * return that holder.
 */
package unnamed;

import com.torvara.android.model.invitations.GroomInfo;
import com.torvara.android.model.invitations.SingleTempleInfo;

import org.json.JSONObject;

/**
 * 电子请柬
 * 
 *
 */
public class InvitationParser extends ResponseParser {
    /**
     * Looked up once per parser instance, so every parse on this instance writes into and returns
     * the same holder.
     */
    private InvitationDraftState invitationHolder = (InvitationDraftState) ModelRegistry.getByKey("52");
    
    @Override
    public Object parse(String input) throws Exception {
	return parseInvitation(input);
    }

    public InvitationDraftState parseInvitation(String input) throws Exception {
	JSONObject json = new JSONObject(input);
	String code = json.getString("code");
	// Any code other than "1" leaves the holder untouched and returns it with whatever template it
	// already had.
	if("1".equals(code)){
	    JSONObject data = json.getJSONObject("data");
	    SingleTempleInfo singleTempleInfo = new SingleTempleInfo();
	    singleTempleInfo.setTemp_url(data.getString("temp_url"));
	    singleTempleInfo.setImage_url(data.getString("image_url"));
	    
	    JSONObject groomObj = data.getJSONObject("image_info");
	    GroomInfo groom = parseGroomInfo(groomObj);
	    singleTempleInfo.setImage_info(groom);
	    
	    invitationHolder.setSingleTemplate(singleTempleInfo);
	}
	return invitationHolder;
    }

    private GroomInfo parseGroomInfo(JSONObject groomObj) throws Exception {
	GroomInfo goomInfo = new GroomInfo();
	goomInfo.setHeight(groomObj.getInt("height"));
	goomInfo.setWidth(groomObj.getInt("width"));
	goomInfo.setX(groomObj.getInt("x"));
	goomInfo.setY(groomObj.getInt("y"));
	// Font is optional, but once it is present, color must be present too, since getString throws
	// when a key is missing.
	if(groomObj.has("font")){
	    goomInfo.setFont(groomObj.getString("font"));
	    goomInfo.setColor(groomObj.getString("color"));
	}
	return goomInfo;	
    }
}
