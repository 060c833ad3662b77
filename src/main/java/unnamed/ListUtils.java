package unnamed;

import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * List helpers of the filter screens: deepCopy (CollectionUtil's) and sorted.
 */
public class ListUtils extends CollectionUtil {

    /**
     * A copy of the tags ordered by their numeric id (tags without a number keep their order,
     * after the numbered ones); null gives an empty list.
     */
    public static ArrayList<SearchTag> sorted(ArrayList<SearchTag> tags) {
        ArrayList<SearchTag> result = tags == null ? new ArrayList<SearchTag>() : new ArrayList<SearchTag>(tags);
        Collections.sort(result, new Comparator<SearchTag>() {
            @Override
            public int compare(SearchTag a, SearchTag b) {
                long x = a.getId().matches("\\d+") ? NumberParser.parseLong(a.getId()) : Long.MAX_VALUE;
                long y = b.getId().matches("\\d+") ? NumberParser.parseLong(b.getId()) : Long.MAX_VALUE;
                return x < y ? -1 : (x == y ? 0 : 1);
            }
        });
        return result;
    }
}
