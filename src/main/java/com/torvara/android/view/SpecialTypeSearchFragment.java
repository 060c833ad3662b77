/*
 * Search screen limited to one service type, built on BaseSearchFragment. It inflates a layout
 * with the type selector removed, sets the search bar hint for searchType, and adds handlers for
 * cancel, clearing the text and back. The type is stored under search_type in the arguments.
 * searchType, searchBar, backView, cancelView and resultFragment are inherited rather than
 * declared here.
 */
package com.torvara.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.widget.DxlEditTextBar;

public class SpecialTypeSearchFragment extends BaseSearchFragment {

    public static SpecialTypeSearchFragment newInstance(int searchType) {
        SpecialTypeSearchFragment fragment = new SpecialTypeSearchFragment();
        Bundle bd = new Bundle();
        bd.putInt("search_type", searchType);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createContentView(inflater, container, savedInstanceState);
        // The back view is shown only when the arguments carry a non-empty open_flag string, which
        // newInstance never sets.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("open_flag")))
            backView.setVisibility(View.VISIBLE);
        updateHint();
        bindSearchAction();
        return view;
    }

    /**
     * 5 and 555 share the photography hint. Any type not listed, including 666, falls to the
     * default custom suits text. Example: searchType 9 gives the honeymoon hint.
     */
    private void updateHint() {
        int resId = 0;
        switch (searchType) {
            case 1:
                resId = R.string.search_wedding_hotel_hint;
                break;
            case 5:
            case 555:
                resId = R.string.search_wedding_photography_hint;
                break;
            case 7:
                resId = R.string.search_wedding_planning_hint;
                break;
            case 9:
                resId = R.string.search_honeymoon_hint;
                break;
            case 11:
                resId = R.string.search_wedding_car_hint;
                break;
            default:
                resId = R.string.search_custom_suits;
                break;
        }
        if (resId != 0) searchBar.setHintText(resId);
    }

    @Override
    protected View inflateContentView() {
        ViewGroup vg = (ViewGroup) View.inflate(getContext(), R.layout.fragment_special_type_search, null);
        // the type selector is not used when searching a single type
        vg.removeView(vg.findViewById(R.id.dxl_search_type));
        return vg;
    }

    @Override
    protected void bindSearchAction() {
        // The base actions are bound first, and the listeners set below then replace any that it
        // put on cancelView, searchBar and backView.
        super.bindSearchAction();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing waits 300 ms and is skipped if the fragment has been detached by then,
                // which shows as getActivity returning null. Otherwise the activity ends with
                // RESULT_OK.
                searchBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (activity == null) return;
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }, 300);
            }
        });
        searchBar.setOnEditTxtChangeListener(new DxlEditTextBar.OnEditTextChangedListener() {
            @Override
            public void onEditTextChanged(Editable s) {
                // When the text becomes empty, any result fragment is hidden and removed in a
                // single transaction.
                if (TextUtils.isEmpty(s.toString())) {
                    if (resultFragment != null)
                        getFragmentManager().beginTransaction().hide(resultFragment).remove(resultFragment).commit();
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes the activity without setting a result, unlike cancel.
                getActivity().finish();
            }
        });
    }
}
