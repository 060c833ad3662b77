/*
 * Caches the seat planner's models: the seat info, a single seat, the total seat model and a list
 * of searched customers. Screens set them through accessors and clear them through reset, so every
 * getter may return null.
 */
package unnamed;

import com.torvara.android.model.weddingSeat.WeddingSeatInfoModel;
import com.torvara.android.model.weddingSeat.WeddingSeatModel;

import java.util.List;

public class SeatState implements CacheBean {

    private WeddingSeatInfoModel seatInfo;
    private WeddingSeatModel singleSeat;
    private WeddingSeatModel totalSeat;
    private List<WeddingSeatModel> searchCustomers;

    @Override
    public void reset(String key) {
        // Three tags each null one field; any other value clears all four, including null, since
        // the equals checks just return false for it.
        if ("clean_search_customer".equals(key)) {
            searchCustomers = null;
        } else if ("clean_singleinfo".equals(key)) {
            singleSeat = null;
        } else if ("clean_total_seatinfo".equals(key)) {
            totalSeat = null;
        } else {
            seatInfo = null;
            singleSeat = null;
            totalSeat = null;
            searchCustomers = null;
        }
    }

    public WeddingSeatInfoModel getSeatInfo() {
        return seatInfo;
    }

    public void setSeatInfo(WeddingSeatInfoModel seatInfo) {
        this.seatInfo = seatInfo;
    }

    public WeddingSeatModel getSingleSeat() {
        return singleSeat;
    }

    public void setSingleSeat(WeddingSeatModel singleSeat) {
        this.singleSeat = singleSeat;
    }

    public WeddingSeatModel getTotalSeat() {
        return totalSeat;
    }

    public void setTotalSeat(WeddingSeatModel totalSeat) {
        this.totalSeat = totalSeat;
    }

    public List<WeddingSeatModel> getSearchCustomers() {
        return searchCustomers;
    }

    public void setSearchCustomers(List<WeddingSeatModel> searchCustomers) {
        this.searchCustomers = searchCustomers;
    }
}
