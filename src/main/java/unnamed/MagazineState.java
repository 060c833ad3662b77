/*
 * Keeps a public, directly mutable list of magazines; reset does nothing, so the list survives it.
 */
package unnamed;

import com.torvara.android.model.discovery.Magzine;

import java.util.ArrayList;
import java.util.List;

public class MagazineState implements CacheBean {
    public List<Magzine> magazines = new ArrayList<Magzine>();

    @Override
    public void reset(String merchantInfoKey) {
    }
}
