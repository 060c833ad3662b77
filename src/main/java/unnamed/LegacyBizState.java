/*
 * Deprecated cache bean whose only exposed state is a business detail model, which starts as an
 * empty instance and can be replaced through setDetail.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingBizBranch;
import com.torvara.android.model.wedding.WeddingBizDetailModel;
import com.torvara.android.model.wedding.WeddingBizModel;
import com.torvara.android.model.wedding.WeddingSeriesModel;

import java.util.ArrayList;

@Deprecated
public class LegacyBizState implements CacheBean {
    private ArrayList<WeddingBizBranch> branches = new ArrayList<WeddingBizBranch>();
    private ArrayList<String> tags = new ArrayList<String>();

    private ArrayList<WeddingSeriesModel> seriesList = new ArrayList<WeddingSeriesModel>();

    private ArrayList<WeddingSeriesModel> relatedSeries = new ArrayList<WeddingSeriesModel>();

    private ArrayList<WeddingBizModel> bizList = new ArrayList<WeddingBizModel>();

    private WeddingBizDetailModel detail = new WeddingBizDetailModel();

    public WeddingBizDetailModel getDetail() {
        return detail;
    }

    public void setDetail(WeddingBizDetailModel detail) {
        this.detail = detail;
    }

    /**
     * Does nothing for any tag, so the last detail set stays cached as long as the registry keeps
     * this instance.
     */
    @Override
    public void reset(String tag) {
    }
}
