/*
 * Implements an action mode on top of an ActionBarContextView. Title, subtitle, the title-optional
 * flag and the custom view are written to that bar view and read back from it, while a MenuBuilder
 * created on the bar view's context holds the menu items. The MenuBuilder reports item selections
 * and mode changes back to this class, which forwards them to the ActionModeCallback; that
 * callback also receives the prepare and destroy calls. The plain context is used only to resolve
 * string resources.
 */
package unnamed;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ActionBarContextView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

public class ContextActionMode extends ActionModeBase implements MenuBuilder.Callback {
    private Context context;
    private ActionBarContextView actionBarView;
    private WeakReference<View> customViewRef;

    /**
     * Set by the first finish call so that later calls do nothing; nothing resets it.
     */
    private boolean finished;

    private MenuBuilder menu;
    private ActionModeCallback callback;
    private boolean titleOptional2;

    public ContextActionMode(Context context, ActionBarContextView actionBarView, ActionModeCallback callback, boolean titleOptional) {
        this.context = context;
        this.actionBarView = actionBarView;
        this.callback = callback;
        this.menu = new MenuBuilder(actionBarView.getContext()).setDefaultShowAsAction(1);
        // Registering this object as the menu's callback routes item selections to
        // onMenuItemSelected and menu mode changes to onMenuModeChange.
        this.menu.setCallback(this);
        this.titleOptional2 = titleOptional;
    }

    @Override
    public void setTitleText(CharSequence title) {
        actionBarView.setTitle(title);
    }

    @Override
    public void setSubtitleText(CharSequence subtitle) {
        actionBarView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        setTitleText(this.context.getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitleText(this.context.getString(resId));
    }

    @Override
    public void setTitleOptional(boolean titleOptional_) {
        // Both the base class state and the bar view are updated, but isTitleOptional reads the
        // value back only from the bar view.
        super.setTitleOptional(titleOptional_);
        actionBarView.setTitleOptional(titleOptional_);
    }

    @Override
    public boolean isTitleOptional() {
        return actionBarView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        actionBarView.setCustomView(view);
        // The view is held weakly, so getCustomView returns null after a null was set and also
        // once the view has been garbage-collected.
        customViewRef = view != null ? new WeakReference<View>(view) : null;
    }

    @Override
    public void invalidate() {
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public void finish() {
        if (!finished) {
            finished = true;
            // The accessibility event is sent before the callback's destroy call, and the finished
            // flag limits both to once per instance.
            actionBarView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            callback.onDestroyActionMode(this);
        }
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return actionBarView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return actionBarView.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return customViewRef != null ? customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater bound to the bar view's context is built on every call.
        return new SupportMenuInflater(actionBarView.getContext());
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {
        // The prepare callback runs again before the overflow menu is shown, which lets the
        // callback adjust the items first.
        invalidate();
        actionBarView.showOverflowMenu();
    }
}
