/*
 * Holds the state of one page shown by a pull-to-next container: its current view, context, and
 * active and loaded flags. The adapter sets these fields and calls the hooks as pages are
 * attached, shown, hidden and detached. Subclasses supply the layout id and the inflate hook; the
 * other hooks do nothing by default.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.torvara.android.widget.pulltonextlayout.PullToNextView;

public abstract class BasePage {
	/**
	 * True while the page is the one shown; the adapter changes it in onPageStateChanged.
	 */
	private boolean active;
	/**
	 * Set on first attach so the context is assigned only once.
	 */
	private boolean loaded;
	protected View view;
	protected Context context;
	

	public void setContext(Context context)
	{
		this.context = context;
	}
	
	public abstract int getLayoutId();
	
	/**
	 * Called on every attach with a view that may be reused from an earlier page with the same
	 * layout.
	 */
	public abstract void onPageInflated(int pageIndex,View view,PullToNextView pullView);
	
	public void onPageEnter(int pageIndex,View view,PullToNextView pullView){
		
	}
	
	public void onPageLeave(int pageIndex,View view,PullToNextView pullView){
		
	}
	
	public void onPageRemoved(int pageIndex,View view,PullToNextView pullView){
		
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	
	
}
