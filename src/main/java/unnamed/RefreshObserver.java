/*
 * A DataSetObserver with an extra onRefresh hook that does nothing unless a subclass overrides it.
 */
package unnamed;

import android.database.DataSetObserver;

public class RefreshObserver extends DataSetObserver {
	public void onRefresh() {
	};
}
