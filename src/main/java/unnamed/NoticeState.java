/*
 * Holds a list of notices and a total count. reset swaps in a new empty list but leaves total
 * unchanged. A total of 12 therefore still reads 12 after reset until setTotal runs.
 */
package unnamed;

import com.torvara.android.model.message.NoticeModel;

import java.util.ArrayList;
import java.util.List;

public class NoticeState implements ParseResult {

    private List<NoticeModel> notices = new ArrayList<NoticeModel>();
    private int total;
    private boolean loaded = false;

    @Override
    public void reset(String merchantInfoKey) {
        notices = new ArrayList<NoticeModel>();
    }

    public List<NoticeModel> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeModel> notices) {
        this.notices = notices;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
