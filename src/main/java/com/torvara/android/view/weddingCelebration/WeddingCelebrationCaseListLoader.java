/*
 * Pages through a filtered list of wedding celebration cases from WeddingPlanApi, adds each page
 * to caseList and reports it to a Callback. A caller sets worksParam first, which also seeds
 * currentPage, then calls requestPage once per page. Each request sends an offset of
 * currentPage*10 together with the filter values. A non-empty response moves currentPage forward,
 * and its total count is what hasMore compares the list against. reset clears the paging state,
 * and releaseState also drops the listener and the loading layout.
 */
package com.torvara.android.view.weddingCelebration;

import com.torvara.android.BaseActivity;
import com.torvara.android.model.KeyValuePair;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseListModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationWorksParamModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.BaseModel;
import unnamed.ResultCode;
import unnamed.WeddingPlanApi;

public class WeddingCelebrationCaseListLoader extends BaseModel {

	private BaseActivity activity;
	/**
	 * Grows by appending each page; getCaseList returns this same list object, and setCaseList
	 * swaps in the caller's list, which later pages then append to.
	 */
	private ArrayList<WeddingCelebrationCaseListModel> caseList = new ArrayList<WeddingCelebrationCaseListModel>();
	private DxlLoadingLayout loadingLayout;
	/**
	 * Overwritten from each response; it stays 0 until the first response arrives, which keeps
	 * hasMore true while the list is empty.
	 */
	private int totalCount;
	/**
	 * Page index used to build the request offset (currentPage*10); it only advances on a
	 * non-empty page.
	 */
	private int currentPage = 0;
	private int pageSize = 0;
	private boolean useLoadingLayout;
	/**
	 * When set, the loading dialog takes precedence over the loading layout in requestPage.
	 */
	private boolean showDialog;
	private Callback listener;
	private WeddingCelebrationWorksParamModel worksParam;
	
	public WeddingCelebrationCaseListLoader(BaseActivity activity){
		this.activity = activity;
		init();
	}
	public WeddingCelebrationCaseListLoader(BaseActivity activity, boolean useLoadingLayout){
		this.activity = activity;
		this.useLoadingLayout = useLoadingLayout;
		init();
	}
	public WeddingCelebrationCaseListLoader(BaseActivity activity, boolean useLoadingLayout, DxlLoadingLayout loadingLayout){
		this.activity = activity;
		this.useLoadingLayout = useLoadingLayout;
		this.loadingLayout = loadingLayout;
		init();
	}
	
	private void init(){
		
	}
	
	
	
	@SuppressWarnings("unchecked")
	public void requestPage(){
		// No request is sent once every case is loaded or before setWorksParam has been called.
		if(!hasMore() || worksParam == null)
			return;

		// Picks the loading indicator: a dialog if showDialog is set, else the layout if it is
		// enabled and present, else no indicator.
		WeddingPlanApi planApi = null;
		if(showDialog){
			planApi = new WeddingPlanApi(new ApiClient.RequestOptions().withStartListener(
					new LoadingDialogController(activity)).build());
		}else if(useLoadingLayout && loadingLayout != null){
			planApi = new WeddingPlanApi(new ApiClient.RequestOptions().withLoadingLayouts(loadingLayout).build());
		}else{
			planApi = new WeddingPlanApi(new ApiClient.RequestOptions().build());
		}
		
		planApi.getPlanAnliList(new BusinessHandler(activity) {

			@Override
			public void onDataReceived(Object data) {
				// The response pairs the server's total count (first) with this page's items
				// (second).
				KeyValuePair<Integer, ArrayList<WeddingCelebrationCaseListModel>> pairData = (KeyValuePair<Integer, ArrayList<WeddingCelebrationCaseListModel>>) data;
				// An empty page leaves currentPage as it is, so the next call asks for the same
				// offset again.
				if(!pairData.second.isEmpty()){
					currentPage += 1;
				}
				
				caseList.addAll(pairData.second);
				
				totalCount  = pairData.first;
				if(listener != null)
					listener.onResult(pairData.second);
			}

			@Override
			public void onErrorReceived(ResultCode error) {
				// A failure leaves currentPage, totalCount and caseList unchanged.
				if(listener != null)
					listener.onFailure(error);
			}
		}, currentPage*10+"", worksParam.getStyle(), worksParam.getColors(),
				worksParam.getPriceMin(), worksParam.getPriceMax(), worksParam.getSort(),
				worksParam.getBizId());
	}
	
	public int getCurrentPage(){
		return currentPage;
	}
	
	/**
	 * Returns false only when the list is non-empty and holds at least totalCount items. With 25
	 * loaded and a total of 25 it returns false; with an empty list it returns true whatever the
	 * total is.
	 */
	public boolean hasMore(){
		if(caseList.size() >= totalCount && caseList.size()>0)
			return false;
		return true;
	}
	
	/**
	 * Keeps the listener, worksParam and indicator settings, so the next requestPage starts again
	 * from offset 0 with the same filters.
	 */
	public void reset(){
		caseList.clear();
		totalCount = 0;
		currentPage = 0;
	}
	
	public void setListener(Callback listener){
		this.listener = listener;
	}
	
	public void removeListener(Callback listener){
	}
	
	public interface Callback{
		
		/**
		 * Receives only the items of the page just loaded, not the whole accumulated list.
		 */
		void onResult(Object data);

		/**
		 * A failed page; the page and list stay as they were.
		 */
		default void onFailure(ResultCode error){
		}
	}
	public void setUseLoadingLayout(boolean useLoadingLayout) {
		this.useLoadingLayout = useLoadingLayout;
	}
	
	public ArrayList<WeddingCelebrationCaseListModel> getCaseList(){
		return this.caseList;
	}
	
	/**
	 * Unlike reset, also drops the listener and the loading layout; worksParam and showDialog keep
	 * their values.
	 */
	public void releaseState(){
		currentPage = 0;
		useLoadingLayout = false;
		loadingLayout = null;
		caseList.clear();
		totalCount = 0;
		this.listener = null;
	}
	
	public void setPageSize(int pageSize){
		this.pageSize = pageSize;
	}
	
	public int getTotalCount(){
		return totalCount;
	}
	
	public void setWorksParam(WeddingCelebrationWorksParamModel worksParam){
		this.worksParam = worksParam;
		// The page to start from comes from the parameter model, so the parameter must not be
		// null.
		currentPage = worksParam.getCurrentPage();
	}
	
	public void setCaseList(ArrayList<WeddingCelebrationCaseListModel> list){
		this.caseList = list;
	}
	
	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}
}
