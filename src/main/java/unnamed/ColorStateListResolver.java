/*
 * Resolves color state lists and drawables from resource ids. On API 23 and later it asks the
 * Context directly. On older versions it reads a per-Context cache, inflates the XML with the
 * context's theme on a miss and stores the result, or falls back to ContextCompat when inflation
 * yields nothing. The cache maps each Context weakly to a SparseArray of entries keyed by resource
 * id, and each entry remembers the Configuration it was built under. Every read and write of the
 * cache happens under cacheLock, while a per-thread TypedValue is reused to check whether an id is
 * a plain color.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class ColorStateListResolver {

    /**
     * One TypedValue per thread, so the check in isColorResource needs no lock and allocates only
     * on a thread's first call.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * Weak keys let a Context's entries go away once that Context is no longer otherwise
     * reachable; the map starts with zero capacity.
     */
    private static final WeakHashMap<Context, SparseArray<ColorStateListEntry>> colorStateListCaches = new WeakHashMap<>(0);
    /**
     * Guards colorStateListCaches and every SparseArray inside it; both cache methods hold it for
     * their whole body.
     */
    private static final Object cacheLock = new Object();

    public static ColorStateList getColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        } else {
            // A hit only counts when the cached entry's configuration still equals the context's
            // current one.
            ColorStateList colorstatelist = getCachedColorStateList(context, resId);

            if (colorstatelist == null) {
                // Null here means the id is a plain color value or its XML failed to parse.
                colorstatelist = inflateColorStateList(context, resId);
                if (colorstatelist != null) {
                    cacheColorStateList(context, resId, colorstatelist);
                } else {
                    // This result is not cached, so the next call for the same id tries inflation
                    // again.
                    colorstatelist = ContextCompat.getColorStateList(context, resId);
                }
            }
            return colorstatelist;
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatDrawableManager.get().getDrawable(context, resId);
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        ColorStateList colorstatelist = null;
        // Plain color values have no XML to parse, so they skip inflation and leave the result
        // null.
        if (!isColorResource(context, resId)) {
            Resources resources = context.getResources();
            XmlResourceParser xmlresourceparser = resources.getXml(resId);

            try {
                colorstatelist = ColorStateList.createFromXml(resources, xmlresourceparser, context.getTheme());
            } catch (Exception exception) {
                // Any parse error is logged and swallowed, leaving null so the caller falls back
                // to ContextCompat.
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", exception);
            } finally {
                // Closed in finally so the parser is released whether parsing succeeded or threw.
                xmlresourceparser.close();
            }
        }
        return colorstatelist;
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (cacheLock)
        {
            SparseArray<ColorStateListEntry> sparsearray = colorStateListCaches
                    .get(context);

            if (sparsearray != null && sparsearray.size() > 0)
            {
                ColorStateListEntry colorstatelistentry = sparsearray
                        .get(resId);

                if (colorstatelistentry != null)
                {
                    // entries are only valid for the configuration they were inflated with
                    if (colorstatelistentry.configuration.equals(context.getResources()
                            .getConfiguration()))
                    {
                        return colorstatelistentry.colorStateList;
                    }
                    // A stale entry is dropped and null returned, so the caller re-inflates and
                    // caches a fresh list under the current configuration.
                    sparsearray.remove(resId);
                }
            }
            return null;
        }
    }

    private static void cacheColorStateList(Context context, int resId, ColorStateList colorstatelist) {
        synchronized (cacheLock)
        {
            SparseArray<ColorStateListEntry> sparsearray = colorStateListCaches
                    .get(context);
            if (sparsearray == null)
            {
                // The first id cached for a Context creates its SparseArray.
                sparsearray = new SparseArray<>();
                colorStateListCaches.put(context, sparsearray);
            }
            // SparseArray.append acts like put when resId is not larger than the keys already
            // present, so a re-cached id replaces its old entry.
            sparsearray
                    .append(resId,
                            new ColorStateListEntry(colorstatelist, context.getResources()
                                    .getConfiguration()));
        }
    }

    // true when the resource is a plain color value rather than an XML file
    private static boolean isColorResource(Context context, int resId) {
        Resources resources = context.getResources();
        TypedValue typedvalue = getTypedValue();
        // Passing true resolves references first, so an id that points at another resource is
        // judged by the value it finally resolves to.
        resources.getValue(resId, typedvalue, true);
        // Both bounds of the type range are inclusive.
        return typedvalue.type >= 28 && typedvalue.type <= 31;
    }

    private static TypedValue getTypedValue() {
        TypedValue typedvalue = typedValueCache.get();
        if (typedvalue == null)
        {
            typedvalue = new TypedValue();
            typedValueCache.set(typedvalue);
        }
        return typedvalue;
    }

    /**
     * Pairs an inflated list with the configuration it was inflated under, so lookups can tell
     * when it is stale.
     */
    private static class ColorStateListEntry {

        final ColorStateList colorStateList;
        final Configuration configuration;

        ColorStateListEntry(ColorStateList colorstatelist, Configuration configuration1) {
            colorStateList = colorstatelist;
            configuration = configuration1;
        }
    }


}
