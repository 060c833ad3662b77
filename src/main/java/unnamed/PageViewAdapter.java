/*
 * Connects a list of BasePage objects to a pull-to-next container. On attach it obtains a view for
 * the page's layout, places it in the container slot and calls the inflate hook. On detach it
 * calls the removal hook, then takes the view out of the slot and clears it from the page. Views
 * are cached by layout id and reused when they have no parent. State changes set the active flag
 * and call the enter or leave hook.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvara.android.widget.pulltonextlayout.PullToNextAdapter;
import com.torvara.android.widget.pulltonextlayout.PullToNextEntity;

import java.util.ArrayList;
import java.util.List;

public class PageViewAdapter extends PullToNextAdapter<BasePage> {

	private Context context;
	/**
	 * Every view ever inflated for a layout id is kept; a view counts as free when it has no
	 * parent.
	 */
	private SparseArray<List<View>> viewCache = new SparseArray<List<View>>();

	public PageViewAdapter(Context context, List<BasePage> pages) {
		super(pages);
		this.context = context;
	}

	@Override
	protected void clearViewCache() {
		viewCache.clear();
	}

	@Override
	protected void attachPage(PullToNextEntity pageInfo) {
		// dataList is the page list passed to the superclass constructor, indexed by the entity's
		// position.
		BasePage page = dataList.get(pageInfo.getPosition());
		
		View view = obtainView(page.getLayoutId());
		
		// Only the first attach sets the context and the loaded flag; later attaches reuse them.
		if (!page.isLoaded())
		{
			page.setContext(context);
			page.setLoaded(true);
		}
		
		page.setView(view);
		
		ViewGroup pageLayout = (ViewGroup) pageInfo.getPullToNextView().findViewById(
				pageInfo.getContainerId());
		// The slot is emptied first, so any earlier view there gets a null parent and becomes free
		// for reuse.
		pageLayout.removeAllViews();
		pageLayout.addView(view);
		
		page.onPageInflated(pageInfo.getPosition(), view, pageInfo.getPullToNextView());		
	}

	@Override
	protected void detachPage(PullToNextEntity pageInfo) {
		BasePage page = dataList.get(pageInfo.getPosition());

		ViewGroup pageLayout = (ViewGroup) pageInfo.getPullToNextView().findViewById(
				pageInfo.getContainerId());
		// The hook runs before removal so the page still sees its attached view; afterwards
		// getView returns null until the next attach.
		page.onPageRemoved(pageInfo.getPosition(), page.getView(), pageInfo.getPullToNextView());
		pageLayout.removeView(page.getView());
		page.setView(null);
	}

	@Override
	public boolean isPageActive(int index) {
		// Out-of-range indexes report inactive instead of throwing; with 3 pages, index 3 or -1
		// returns false.
		if (index < 0 || index > dataList.size() - 1) {
			return false;
		}
		BasePage page = dataList.get(index);

		return page != null && page.isActive();
	}

	@Override
	public void onPageStateChanged(int index, boolean state, PullToNextEntity pageInfo) {
		BasePage page = dataList.get(index);
		// The flag is written only when it changes, but the enter or leave hook runs on every
		// call.
		if (page.isActive() != state) {
			page.setActive(state);
		}
		
		if (page != null) {
			View view = page.getView();
			if(state)
			{
				page.onPageEnter(pageInfo.getPosition(), view, pageInfo.getPullToNextView());
			}
			else
			{
				page.onPageLeave(pageInfo.getPosition(), page.getView(), pageInfo.getPullToNextView());
			}			
		}
	}

	@Override
	public View getPageView(int index) {
		return dataList.get(index).getView();
	}
	
	// 复用同一布局中尚未挂载到父容器的视图，没有则新建
	private View obtainView(int layoutId){
		List<View> viewList = viewCache.get(layoutId);
		if(viewList != null){
			View result = null;
			for(int i = 0;i< viewList.size();i++)
			{
				View v = viewList.get(i);
				// A view with no parent is not in any container, so it can be handed to another
				// page.
				if(v.getParent() == null){
					result = v;
					break;
				}
			}
			if(result == null)
			{
				result = LayoutInflater.from(context).inflate(layoutId,null);
				// The new view is kept in the cache, so the list grows to the largest number of
				// views needed at once.
				viewList.add(result);
			}
			return result;
		}else
		{
			List<View> newViewList = new ArrayList<View>();
			View view =LayoutInflater.from(context).inflate(layoutId,null);
			newViewList.add(view);
			viewCache.put(layoutId, newViewList);
			return view;
		} 
	}

}
