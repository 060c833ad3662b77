/*
 * Callback run when a loading layout's reload action is triggered; ApiClient uses it to rerun a
 * request.
 */
package unnamed;

public interface ReloadListener {
	public void onReload();
}
