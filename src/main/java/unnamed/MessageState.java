package unnamed;

import com.torvara.android.model.message.MsgDetailModel;
import com.torvara.android.model.message.MsgListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list, message details and the total of the list.
 */
public class MessageState implements ParseResult {

    private List<MsgListModel> messageList = new ArrayList<MsgListModel>();
    private List<MsgDetailModel> messageDetails = new ArrayList<MsgDetailModel>();
    private int total;
    private boolean loaded = false;
    private int pageNo = 0;
    private int totalPages = 0;

    /**
     * Both lists are replaced rather than cleared, so lists already handed out keep their items.
     * total, pageNo and totalPages are not reset.
     */
    @Override
    public void reset(String merchantInfoKey) {
        messageList = new ArrayList<MsgListModel>();
        messageDetails = new ArrayList<MsgDetailModel>();
    }

    public List<MsgListModel> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MsgListModel> messageList) {
        this.messageList = messageList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MsgDetailModel> getMessageDetails() {
        return messageDetails;
    }

    public void setMessageDetails(List<MsgDetailModel> messageDetails) {
        this.messageDetails = messageDetails;
    }
}
