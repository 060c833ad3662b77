/*
 * Holds an invitation draft: title, cover image, music list and choice, template data, an attached
 * file and a status. reset clears the strings, zeroes selectedIndex and status, and drops the
 * file. It also swaps in new empty lists, templates and invitation, so references handed out
 * earlier keep their old contents. type is left unchanged.
 */
package unnamed;

import com.torvara.android.model.invitations.InvitationInfo;
import com.torvara.android.model.invitations.MusicInfo;
import com.torvara.android.model.invitations.PreviewTempleInfo;
import com.torvara.android.model.invitations.SingleTempleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InvitationDraftState  implements CacheBean{
	
	private String title = "";
	private String coverImage = "";
	private String musicUrl = "";
	/**
	 * musics, invitations, singleTemplate and previewTemplate are null until reset runs or a
	 * setter fills them. invitations and previewTemplate have no setter, so only reset fills them.
	 */
	private List<MusicInfo> musics;
	private int selectedIndex;
	private List<InvitationInfo> invitations;
	private int status = 0;
	private File file;
	private SingleTempleInfo singleTemplate;
	private PreviewTempleInfo previewTemplate;
	private InvitationInfo invitation = new InvitationInfo();
	private int type = 1;

	@Override
	public void reset(String merchantInfoKey) {
		title = "";
		coverImage = "";
		musicUrl = "";
		musics = new ArrayList<MusicInfo>();
		selectedIndex = 0;
		invitations = new ArrayList<InvitationInfo>();
		status = 0;
		file = null;
		singleTemplate = new SingleTempleInfo();
		previewTemplate = new PreviewTempleInfo();
		invitation = new InvitationInfo();
	}

	public List<MusicInfo> getMusics() {
		return musics;
	}

	public void setMusics(List<MusicInfo> musics) {
		this.musics = musics;
	}

	public InvitationInfo getInvitation() {
		return invitation;
	}

	public List<InvitationInfo> getInvitations() {
		return invitations;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public SingleTempleInfo getSingleTemplate() {
		return singleTemplate;
	}

	public void setSingleTemplate(SingleTempleInfo singleTemplate) {
		this.singleTemplate = singleTemplate;
	}

	public void setType(int type) {
		this.type = type;
	}
}
