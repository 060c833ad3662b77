/*
 * Holds the detail data of one business entry as mutable fields behind plain getter and setter
 * pairs, with no logic between them. Each getter returns the stored field itself and each setter
 * replaces it. Callers fill an instance through the setters and read it back through the getters.
 * Nested data hangs off it as lists of case, price-plan, branch, banner and related-entry models,
 * plus two keyed maps. Collections start as empty containers, while most scalar text starts as
 * null, so readers must tell the two apart. It also keeps an event map for the
 * WeddingCelebrationEvents interface it implements.
 */
package com.torvara.android.model.weddingCelebration;

import com.torvara.android.model.wedding.BaseDetailModel;
import com.torvara.android.model.wedding.HunshaBanner;
import com.torvara.android.model.wedding.WeddingBizBranch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 婚礼详情实体类
 */
public class WeddingCelebrationModel extends BaseDetailModel implements WeddingCelebrationEvents{
	/**
	 * Java serialization compares this value when it reads an instance back, so changing it makes
	 * instances stored earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Starts null, like every String field here without an initializer, so getId returns null
	 * until setId runs. Nothing ties it to biz_id, which is set separately.
	 */
	private String id ;
	private String name ;
	private String shortName ;
	private String cover ;
	private String address ;
	private String longitude ;
	private String latitude ;
	private String region ;
	private String cityId ;
	/**
	 * Price bounds are kept as text exactly as received. Any numeric use, such as checking
	 * price_min against price_max, has to parse them and handle null or non-numeric values at the
	 * call site.
	 */
	private String price_min ;
	private String price_max ;
	/**
	 * Unlike most strings here, these start as empty text. getLiveChat and getLayer return ""
	 * rather than null until a setter stores something else, including null.
	 */
	private String liveChat = "";
	private String layer="";
	private String caseCount ;//案例套数
	private String seriesCount;
	private String is_favorite;//是否喜欢过
	private String styles ;
	/**
	 * Primitive flags default to false, so an instance that never had setCouponLi or setCouponHui
	 * called reads as having neither.
	 */
	private boolean couponLi ;
	private boolean couponHui ;
	/**
	 * Both start as empty text. cooperationFlag is independent of the cooperating_flag field
	 * further down, so setting one leaves the other unchanged.
	 */
	private String cooperationFlag = "";
	private String tollMode = "" ;
	/**
	 * Each collection starts as its own empty container, so a freshly built model yields empty
	 * lists rather than null. Passing null to a setter removes that guarantee, and the matching
	 * getter then returns null.
	 */
	private List<WeddingCelebrationRelatedModel> cases = new ArrayList<WeddingCelebrationRelatedModel>() ;
	private List<SeriesPriceModel> list_plans = new ArrayList<SeriesPriceModel>();
	private List<WeddingCelebrationBranchesModel> list_branches = new ArrayList<WeddingCelebrationBranchesModel>();
	/**
	 * Holds further instances of this same class, so related entries nest. Each nested instance
	 * starts with its own empty lists, and nesting goes only as deep as whoever fills it builds.
	 */
	private List<WeddingCelebrationModel> list_relates = new ArrayList<WeddingCelebrationModel>();
	
	/**
	 * This is a map from a key to a list of WeddingCelebrationYouHuiModel, while map_YouHui below
	 * maps a key to a single one. The two are independent, and nothing here keeps their keys in
	 * step.
	 */
	private Map<String, List<WeddingCelebrationYouHuiModel>> list_YouHui = new HashMap<String, List<WeddingCelebrationYouHuiModel>>();
	private Map<String, WeddingCelebrationYouHuiModel> map_YouHui = new HashMap<String, WeddingCelebrationYouHuiModel>();
	
	/**
	 * Returns the map itself, not a copy, so a caller's put or remove changes this model's state
	 * directly. The same holds for every collection getter in the class.
	 */
	public Map<String, WeddingCelebrationYouHuiModel> getMap_YouHui() {
		return map_YouHui;
	}
	public void setMap_YouHui(Map<String, WeddingCelebrationYouHuiModel> map_YouHui) {
		this.map_YouHui = map_YouHui;
	}
	public Map<String, List<WeddingCelebrationYouHuiModel>> getList_YouHui() {
		return list_YouHui;
	}
	public void setList_YouHui(
			Map<String, List<WeddingCelebrationYouHuiModel>> list_YouHui) {
		this.list_YouHui = list_YouHui;
	}
	private String wap_url;
	
	public String getWap_url() {
		return wap_url;
	}
	public void setWap_url(String wap_url) {
		this.wap_url = wap_url;
	}
	private String bizUrl;
	
	public String getBiz_id() {
		return biz_id;
	}
	public void setBiz_id(String biz_id) {
		this.biz_id = biz_id;
	}

	private String biz_id ;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getReviewMain() {
		return reviewMain;
	}
	public void setReviewMain(String reviewMain) {
		this.reviewMain = reviewMain;
	}
	public String getFu_flag() {
		return fu_flag;
	}
	public void setFu_flag(String fu_flag) {
		this.fu_flag = fu_flag;
	}
	private String reviewMain ;
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getPrice_min() {
		return price_min;
	}
	public void setPrice_min(String price_min) {
		this.price_min = price_min;
	}
	public String getPrice_max() {
		return price_max;
	}
	public void setPrice_max(String price_max) {
		this.price_max = price_max;
	}
	public String getStyles() {
		return styles;
	}
	public void setStyles(String styles) {
		this.styles = styles;
	}
	public boolean getCouponLi() {
		return couponLi;
	}
	public void setCouponLi(boolean couponLi) {
		this.couponLi = couponLi;
	}
	public boolean getCouponHui() {
		return couponHui;
	}
	public void setCouponHui(boolean couponHui) {
		this.couponHui = couponHui;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getCooperationFlag() {
		return this.cooperationFlag;
	}
	public void setCooperationFlag(String peihunFlag) {
		this.cooperationFlag = peihunFlag;
	}
	public String getTollMode() {
		return tollMode;
	}
	public void setTollMode(String tollMode) {
		this.tollMode = tollMode;
	}
	public String getCaseCount() {
		return caseCount;
	}
	public void setCaseCount(String caseCount) {
		this.caseCount = caseCount;
	}

	public List<WeddingCelebrationRelatedModel> getCases() {
		return cases;
	}
	public void setCases(List<WeddingCelebrationRelatedModel> cases) {
		this.cases = cases;
	}
	public List<SeriesPriceModel> getList_plans() {
		return list_plans;
	}
	public void setList_plans(List<SeriesPriceModel> list_plans) {
		this.list_plans = list_plans;
	}
	public List<WeddingCelebrationBranchesModel> getList_branches() {
		return list_branches;
	}
	public void setList_branches(List<WeddingCelebrationBranchesModel> list_branches) {
		this.list_branches = list_branches;
	}
	public List<WeddingCelebrationModel> getList_relates() {
		return list_relates;
	}
	public void setList_relates(List<WeddingCelebrationModel> list_relates) {
		this.list_relates = list_relates;
	}
	public String getIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(String is_favorite) {
		this.is_favorite = is_favorite;
	}
	public String getBizUrl() {
		return bizUrl;
	}
	public void setBizUrl(String bizUrl) {
		this.bizUrl = bizUrl;
	}

	private String caseTotalCount ;//此商家相关量

	public String getCaseTotalCount() {
		return caseTotalCount;
	}
	public void setCaseTotalCount(String caseTotalCount) {
		this.caseTotalCount = caseTotalCount;
	}
	public String getSeriesCount() {
		return seriesCount;
	}
	public void setSeriesCount(String series) {
		this.seriesCount = series;
	}
	
	/**
	 * distance starts null, while inDate, payTxt, back_text and fu_flag start empty and isFan and
	 * isPay default to false. Only distance needs a null check before a setter has run.
	 */
	private String distance ;
	private String inDate = "";
	private boolean isFan;
	private boolean isPay;
	private String payTxt = "";
	private String back_text = "";
	private String fu_flag = "";
	
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getInDate() {
		return inDate;
	}
	public void setInDate(String inDate) {
		this.inDate = inDate;
	}
	/**
	 * The getter isFan() pairs with the setter setIsFan(), so the two prefixes differ. Code that
	 * matches accessors by name must account for that.
	 */
	public boolean isFan() {
		return isFan;
	}
	public void setIsFan(boolean isFan) {

		this.isFan = isFan;
	}
	public boolean isPay() {
		return isPay;
	}
	public void setIsPay(boolean isPay) {
		this.isPay = isPay;
	}
	public String getPayTxt() {
		return payTxt;
	}
	public void setPayTxt(String payTxt) {
		this.payTxt = payTxt;
	}
	public String getBack_text() {
		return back_text;
	}
	public void setBack_text(String back_text) {
		this.back_text = back_text;
	}
	
	public String getLiveChat() {
		return liveChat;
	}
	public void setLiveChat(String liveChat) {
		this.liveChat = liveChat;
	}
	
	public String getLayer() {
		return layer;
	}
	public void setLayer(String layer) {
		this.layer = layer;
	}
	private Map<String,ArrayList<String>> events;
	@Override
	public Map<String,ArrayList<String>> getEvents() {
		return events;
	}
	@Override
	public void setEvents(Map<String,ArrayList<String>> events) {
		this.events = events;
	}
	
	private String albumCount;
	
	public String getAlbumCount() {
		return albumCount;
	}
	public void setAlbumCount(String albumCount) {
		this.albumCount = albumCount;
	}
	private String reviewCount;
	public String getReviewCount() {
		return reviewCount;
	}
	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}
	public String getGoods_count() {
		return goods_count;
	}
	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}
	
	private String goods_count;
	
	public String getBranch_region() {
		return branch_region;
	}
	public void setBranch_region(String branch_region) {
		this.branch_region = branch_region;
	}
	private String branch_region;
	
	private String features;
	public String getFeatures() {
		return features;
	}
	public void setFeatures(String features) {
		this.features = features;
	}
	private String couponExplicit;
	public String getCouponExplicit() {
		return couponExplicit;
	}
	public void setCouponExplicit(String couponExplicit) {
		this.couponExplicit = couponExplicit;
	}
	public String getCooperating_flag() {
		return cooperating_flag;
	}
	public void setCooperating_flag(String cooperating_flag) {
		this.cooperating_flag = cooperating_flag;
	}
	public String getCoupon_daodianli_name() {
		return coupon_daodianli_name;
	}
	public void setCoupon_daodianli_name(String coupon_daodianli_name) {
		this.coupon_daodianli_name = coupon_daodianli_name;
	}
	public String getCoupon_putong_name() {
		return coupon_putong_name;
	}
	public void setCoupon_putong_name(String coupon_putong_name) {
		this.coupon_putong_name = coupon_putong_name;
	}
	private String cooperating_flag;
	
	private String coupon_daodianli_name;
	
	private String coupon_putong_name;
	
	
	
	
	 public String getBizLogo() {
		return bizLogo;
	}
	public void setBizLogo(String bizLogo) {
		this.bizLogo = bizLogo;
	}
	private String bizLogo;
	 
	 
	/**
	 * sellingPoints and comment are declared as ArrayList rather than List, so their setters
	 * accept only ArrayList instances. Both start empty.
	 */
	private ArrayList<String> sellingPoints=new ArrayList<String>();
	    /**
	     * 卖点
	     */
	    public ArrayList<String> getSellingPoints() {
	    	return sellingPoints;
		}
		public void setSellingPoints(ArrayList<String> sellingPoints) {
			this.sellingPoints = sellingPoints;
		}
	
		 private ArrayList<String> comment=new ArrayList<String>();  //点评
		  
		     /**
		     * 点评
		     */
		    public ArrayList<String> getComment() {
				return comment;
			}
			public void setComment(ArrayList<String> comment) {
				this.comment = comment;
			}
	 /**
	  * third_call and biz_call are separate text fields that both start null; setting one leaves
	  * the other untouched.
	  */
	 private String third_call;
	 
	 public String getThird_call() {
	    	return third_call;
		}
		public void setThird_call(String third_call) {
			this.third_call = third_call;
		}
	 
	    private ArrayList<HunshaBanner> hunshaBanners=new ArrayList<HunshaBanner>();
	    
	    
	    public ArrayList<HunshaBanner> getHunshaBanners() {
			return hunshaBanners;
		}
		public void setHunshaBanners(ArrayList<HunshaBanner> hunshaBanners) {
			this.hunshaBanners = hunshaBanners;
		}
		
		
		
	
		  private String biz_call ;
		    
		    public String getBiz_call() {
		    	return biz_call;
			}
			public void setBiz_call(String biz_call) {
				this.biz_call = biz_call;
			}
			    /**
			     * 商家id
			     */
			    public String getId() {
					return id;
				}
				public void setId(String id) {
					this.id = id;
				}
				
				
				/**
				 * Holds WeddingBizBranch items and is separate from list_branches, which holds
				 * WeddingCelebrationBranchesModel items. Filling one leaves the other empty.
				 */
				private ArrayList<WeddingBizBranch> bizBranchs=new ArrayList<WeddingBizBranch>();
				    
				    
				    public ArrayList<WeddingBizBranch> getBizBranchs() {
						return bizBranchs;
					}
					public void setBizBranchs(ArrayList<WeddingBizBranch> bizBranchs) {
						this.bizBranchs = bizBranchs;
					}
    
}
