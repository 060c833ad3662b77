/*
 * Keeps the data loaded for celebration case and series pages in one cache object, each page named
 * by a private tag constant. Pages store models through setters and drop them through reset. Lists
 * are replaced by new empty lists while detail and info models become null, so readers of the
 * detail and info getters must handle null.
 */
package unnamed;

import com.torvara.android.model.weddingCelebration.SeriesPriceModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseDetailModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesDetailModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache bean for celebration "case" flows: case list, case detail,
 * series detail, series info and series prices.
 *
 * <p>{@link #reset(String)} clears only the part of the state named by the
 * given page tag; any other tag clears all of it except the series prices.
 */
public class CelebrationCaseState extends BaseModel implements CacheBean {
    /**
     * Tags match by exact string equality; callers pass the same literals, e.g.
     * reset("case_detail_page_tag") nulls only caseDetail and leaves caseList alone.
     */
    private final static String CASE_LIST_TAG = "case_list_page_tag";
    private final static String CASE_DETAIL_TAG = "case_detail_page_tag";
    private final static String SERIES_DETAIL_TAG = "series_detail_page_tag";
    private final static String ALL_CASE_TAG = "all_case_page_tag";
    private final static String SERIES_INFO_TAG = "series_info_page_tag";

    private ArrayList<WeddingCelebrationCaseListModel> caseList = new ArrayList<WeddingCelebrationCaseListModel>();
    private WeddingCelebrationCaseDetailModel caseDetail;
    private WeddingCelebrationSeriesInfoModel seriesInfo;
    private WeddingCelebrationSeriesDetailModel seriesDetail = null;
    /**
     * allCases starts as an empty list and goes back to one on reset, so getAllCases returns null
     * only if setAllCases stored null.
     */
    private List<WeddingCelebrationCaseListModel> allCases = new ArrayList<WeddingCelebrationCaseListModel>();

    /**
     * seriesPrices and caseTotal are never touched by reset, whatever the tag.
     */
    private ArrayList<SeriesPriceModel> seriesPrices;
    private String caseTotal;

    @Override
    public void reset(String key) {

        // A switch on a String calls key.hashCode() first, so a null key throws
        // NullPointerException instead of reaching the default branch.
        switch (key) {
            case CASE_LIST_TAG:
                caseList = new ArrayList<WeddingCelebrationCaseListModel>();
                break;
            case CASE_DETAIL_TAG:
                caseDetail = null;
                break;
            case SERIES_DETAIL_TAG:
                seriesDetail = null;
                break;
            case ALL_CASE_TAG:
                allCases = new ArrayList<WeddingCelebrationCaseListModel>();
                break;
            case SERIES_INFO_TAG:
                seriesInfo = null;
                break;
            // The default branch repeats every case above it, so a new page field must be added
            // both to its own case and here.
            default:
                caseList = new ArrayList<WeddingCelebrationCaseListModel>();
                caseDetail = null;
                seriesDetail = null;
                allCases = new ArrayList<WeddingCelebrationCaseListModel>();
                seriesInfo = null;
                break;
        }
    }

    public WeddingCelebrationCaseDetailModel getCaseDetail() {
        return caseDetail;
    }

    public void setCaseDetail(WeddingCelebrationCaseDetailModel caseDetail) {
        this.caseDetail = caseDetail;
    }

    public void setSeriesDetail(WeddingCelebrationSeriesDetailModel seriesDetail) {
        this.seriesDetail = seriesDetail;
    }


    public List<WeddingCelebrationCaseListModel> getAllCases() {
        return allCases;
    }

    public void setAllCases(List<WeddingCelebrationCaseListModel> allCases) {
        this.allCases = allCases;
    }

    public WeddingCelebrationSeriesInfoModel getSeriesInfo() {
        return seriesInfo;
    }

    public void setSeriesInfo(WeddingCelebrationSeriesInfoModel seriesInfo) {
        this.seriesInfo = seriesInfo;
    }

    public ArrayList<SeriesPriceModel> getSeriesPrices() {
        return seriesPrices;
    }

    public void setSeriesPrices(ArrayList<SeriesPriceModel> seriesPrices) {
        this.seriesPrices = seriesPrices;
    }

    public void setCaseTotal(String caseTotal) {
        this.caseTotal = caseTotal;
    }
}
