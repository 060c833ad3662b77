/*
 * Abstract contract for an action mode. Subclasses supply the title, subtitle, custom view, menu
 * access, invalidate and finish. The base class itself only stores a caller-supplied tag and a
 * title-optional flag, and it reports the title as not hidden. A nested callback interface
 * receives the mode at creation, at preparation, on item clicks and at destruction.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * Base class for an action mode: title, subtitle, custom view, menu and a tag.
 */
public abstract class ActionModeBase {

	/**
	 * Opaque object owned by the caller; this class does nothing with it except return it from
	 * getTag.
	 */
	private Object tag;
	
	private boolean titleOptional;
	
	public abstract void setTitle(int stringResId);
	public abstract void setTitleText(CharSequence title);
	public abstract CharSequence getTitle();
	
	public abstract void setSubtitle(int stringResId);
	public abstract void setSubtitleText(CharSequence subtitle);
	public abstract CharSequence getSubtitle();
	
	public abstract void setCustomView(View view);
	public abstract View getCustomView();

	public abstract Menu getMenu();
	
	public abstract MenuInflater getMenuInflater();
	
	public abstract void invalidate();
	public abstract void finish();
	
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}
	
	public void setTitleOptional(boolean titleOptional) {
		this.titleOptional = titleOptional;
	}
	
	public boolean isTitleOptional() {
		return titleOptional;
	}
	
	/**
	 * Returns false in this base class; since the method is not final, a subclass can override it
	 * to report a hidden title.
	 */
	public boolean isTitleHidden() {
        return false;
    }
	
	/**
	 * Callbacks for the lifecycle of an action mode.
	 */
	public interface ActionModeCallback {
		public boolean onCreateActionMode(ActionModeBase mode, Menu menu);
		public boolean onPrepareActionMode(ActionModeBase mode, Menu menu);
		public boolean onActionItemClicked(ActionModeBase mode, MenuItem item);
		public void onDestroyActionMode(ActionModeBase mode);
	}

}
