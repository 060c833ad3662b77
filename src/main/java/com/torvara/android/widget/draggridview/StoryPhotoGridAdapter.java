/*
 * Backs a photo grid with the story's photo list plus one trailing add cell, acting as the
 * DragGridAdapter during drags and keeping a separate list of checked positions. Every list access
 * goes through photos(), which puts an empty list on the story when it has none, so the count is
 * size + 1 and getItem returns null only for the last position. Drag calls reorder the list in
 * place and set the hidden position. Selection calls edit the index list, and each change that
 * needs a redraw ends in notifyDataSetChanged, so getView rebuilds the cells with their masks and
 * visibility.
 */
package com.torvara.android.widget.draggridview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.model.story.Story;
import com.torvara.android.model.story.StoryPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The photos of a story in a DragGridView, plus an add cell at the end (its item is null). Photos can be
 * reordered by dragging, or selected (checked) one by one and deleted together.
 */
public class StoryPhotoGridAdapter extends BaseAdapter implements DragGridAdapter {

    private final Context context;

    private final Story story;

    /**
     * Positions of checked photos, stored as boxed indices into the photo list; they stay in
     * insertion order until deleteSelected sorts them.
     */
    private final List<Integer> selected = new ArrayList<Integer>();

    /**
     * Position that getView draws invisible; -1 matches no cell because positions start at 0.
     */
    private int hidePosition = -1;

    public StoryPhotoGridAdapter(Context context, Story story) {
        this.context = context;
        this.story = story;
    }

    /**
     * Replaces a null photo list with an empty one stored on the story, so later removes and adds
     * change the story's own list.
     */
    private List<StoryPhoto> photos() {
        if (story.getStoryPhotos() == null)
            story.setStoryPhotos(new ArrayList<StoryPhoto>());
        return story.getStoryPhotos();
    }

    @Override
    public int getCount() {
        // The extra one is the add cell, so with no photos the grid shows only that cell.
        return photos().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < photos().size() ? photos().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void toggleSelection(int position) {
        // Boxing makes remove(Object) run instead of remove(int index), so toggling position 2
        // removes the value 2, not the third entry; if nothing was removed, the position was
        // unchecked and is added.
        Integer key = Integer.valueOf(position);
        if (!selected.remove(key))
            selected.add(key);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /** Removes the selected photos from the story. */
    public void deleteSelected() {
        // Removing from the highest index down keeps lower indices valid: with 1 and 3 checked,
        // removing 3 first leaves index 1 on the same photo.
        Collections.sort(selected, Collections.<Integer>reverseOrder());
        // Indices past the end of the list are skipped, and intValue makes the call remove(int)
        // rather than remove(Object).
        for (Integer position : selected)
            if (position < photos().size())
                photos().remove(position.intValue());
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public void reorderItems(int oldPosition, int newPosition) {
        // No notify here: the grid follows each reorder with setHideItem, which notifies. Moving 0
        // to 2 in [A, B, C] gives [B, C, A].
        StoryPhoto photo = photos().remove(oldPosition);
        photos().add(newPosition, photo);
    }

    @Override
    public void setHideItem(int position) {
        hidePosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        photos().remove(position);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell is a quarter of the grid's width once the grid has been measured, and 80 dp
        // before that.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : dp(80);
        // convertView is not reused; every call builds a new cell.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        Object item = getItem(position);
        // A null item is the add cell, which returns early and so is never hidden or masked.
        if (item == null) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            add.setTextColor(Color.parseColor("#999999"));
            add.setBackgroundColor(Color.parseColor("#eeeeee"));
            cell.addView(add);
            return cell;
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.parseColor("#dddddd"));
        cell.addView(image);
        ImageLoader.getInstance().displayImage(((StoryPhoto) item).getDisplayUrl(), image);
        // The mask is added after the image, so it is drawn on top of it.
        if (selected.contains(Integer.valueOf(position))) {
            View mask = new View(context);
            mask.setBackgroundColor(0x80ff5c7c);
            cell.addView(mask);
        }
        cell.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
        return cell;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
