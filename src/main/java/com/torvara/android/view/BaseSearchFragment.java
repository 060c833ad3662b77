/*
 * Shared search screen: onCreate reads a search type from the arguments, the subclass inflates the
 * layout, and createContentView binds the cancel, back and search-bar views and then asks for the
 * keyboard. When the keyboard's search action fires with non-blank text, performSearch puts a
 * result fragment built from the type and key into the result container, hides the keyboard and
 * clears focus. createContentView does not call bindSearchAction, so each subclass must call it
 * after its own views are bound.
 */
package com.torvara.android.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlEditTextBar;

import unnamed.PageId;

public abstract class BaseSearchFragment extends BaseFragment {

    protected View cancelView;
    protected DxlEditTextBar searchBar;
    protected View backView;
    /**
     * Filled from the "search_type" argument in onCreate and stays 0 when there are no arguments;
     * it picks the analytics page and is passed to every result fragment.
     */
    protected int searchType;

    /**
     * Holds the fragment of the latest search; each performSearch replaces it.
     */
    protected BaseFragment  resultFragment;

    @Override
    public Object getAnalyticsScreenName() {

        Object objectName="BaseSearchFragment";
        // Only types 1, 5 and 7 map to page-stat models; any other value, including the default 0,
        // reports the plain class-name string.
        switch (searchType){
            case 1:
                objectName=new StatModel(PageId.P_Hotel_Search);
                break;
            case 5:
                objectName=new StatModel(PageId.P_SheYing_Search);
                break;
            case 7:
                objectName=new StatModel(PageId.P_HunQing_Search);
                break;
        }

        return  objectName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null)
            searchType = getArguments().getInt("search_type", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass layout must contain edit_search, because showKeyboard below posts on
        // searchBar straight away.
        View root = inflateContentView();
        cancelView = root.findViewById(R.id.tv_cancel);
        searchBar = (DxlEditTextBar) root.findViewById(R.id.edit_search);
        backView = root.findViewById(R.id.v_back);
        showKeyboard();
        return root;
    }

    protected void bindSearchAction() {
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    String key = searchBar.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        return false;
                    }
                    performSearch(key);
                }
                // Both paths return false, so the editor action is not consumed and default
                // handling still runs.
                return false;
            }
        });
    }

    protected void showKeyboard() {
        // The input-method call is posted 300 ms later on the search bar's queue, and getContext()
        // is only read when it runs.
        searchBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchBar.getEditText(), 0);
            }
        }, 300);
    }

    protected void performSearch(String key) {

        // The edit text's parent is made focusable in touch mode before the clearFocus call at the
        // end of this method.
        ensureFocusable();

        // 跳转到结果页
        resultFragment = SearchResultFragment.newInstance(searchType, key);
        // replace drops whatever fragment was in the container, so repeated searches keep a single
        // result fragment there.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.rl_search_result_container, resultFragment)
                .commit();
        hideInputMethodWindows(searchBar);
        searchBar.clearFocus();
    }

    protected void ensureFocusable() {
        View parent = (View) searchBar.getEditText().getParent();
        if (!parent.isFocusableInTouchMode())
            parent.setFocusableInTouchMode(true);
    }

    /**
     * Supplies the root view that createContentView searches for the shared ids.
     */
    protected abstract View inflateContentView();

}
