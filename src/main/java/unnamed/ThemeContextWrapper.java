/*
 * Supplies its own Resources.Theme to everything that asks this context. getTheme builds the theme
 * lazily, and getSystemService hands out a LayoutInflater bound to this wrapper, so inflated views
 * resolve attributes against that theme.
 */
package unnamed;

import android.content.Context;
import android.support.v7.appcompat.R;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * A context wrapper that allows you to modify or replace the theme of the
 * wrapped context.
 */
public class ThemeContextWrapper extends ContextWrapper {
    /**
     * Either passed to the constructor or built on first need; once it is non-null, getTheme
     * returns it as is.
     */
    private Resources.Theme theme;
    private int themeResId;
    private LayoutInflater inflater;

    public ThemeContextWrapper(Context base, int themeResId) {
        super(base);
        this.themeResId = themeResId;
    }

    public ThemeContextWrapper(Context base, Resources.Theme theme) {
        super(base);
        this.theme = theme;
    }

    @Override
    public void setTheme(int resId) {
        // Only a changed id is applied. The style is layered onto the existing theme, so
        // attributes from earlier styles remain unless the new one overrides them.
        if (themeResId != resId) {
            themeResId = resId;
            updateTheme();
        }
    }

    public int getThemeResId() {
        return themeResId;
    }

    @Override
    public Resources.Theme getTheme() {
        if (theme != null) {
            return theme;
        }

        // A value of 0 means no theme id was supplied.
        if (themeResId == 0) {
            // No theme specified: fall back to the AppCompat light theme.
            themeResId = R.style.Theme_AppCompat_Light;
        }
        updateTheme();
        return theme;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Make sure we return a LayoutInflater which uses this Context
            if (inflater == null) {
                // Cloned once and cached, so every inflation uses this wrapper's theme rather than
                // the base context's.
                inflater = LayoutInflater.from(getBaseContext())
                        .cloneInContext(this);
            }
            return inflater;
        }
        return getBaseContext().getSystemService(name);
    }

    /**
     * Hook for subclasses; the base version forces the style over existing values and ignores
     * first.
     */
    protected void applyTheme(Resources.Theme theme, int resid, boolean first) {
        theme.applyStyle(resid, true);
    }

    private void updateTheme() {
        // On the first build, the new theme copies the base context's theme, and then the chosen
        // style is applied over it.
        boolean first = theme == null;
        if (first) {
            theme = getResources().newTheme();
            Resources.Theme baseTheme = getBaseContext().getTheme();
            if (baseTheme != null) {
                theme.setTo(baseTheme);
            }
        }

        applyTheme(theme, themeResId, first);
    }

    @Override
    public AssetManager getAssets() {
        // Taken from this context's resources, so the assets match the Resources object used here.
        return getResources().getAssets();
    }
}
