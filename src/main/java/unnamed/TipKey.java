/*
 * Keys under which tip and copy texts are looked up; each constant's string key is stored through
 * setValue in its constructor.
 */
package unnamed;

/**
 * 指定提示文案的key
 * 
 */
public enum TipKey {

	/**
	 * 婚宴无日期下单提示文案Key
	 */
	OneStepsTipsLogin("1StepsTipsLogin"),
	/**
	 * 婚宴无日期下单提示文案KeyList
	 */
	OneSteps_Tips_List("1Steps_Tips_List"),
	/**
	 * Keys need not match constant names: this key begins with the digit 1, so look texts up with
	 * getValue, not name().
	 */
	OneSteps_Tips_Logged("1Steps_Tips_Logged"),
	/**
	 * 婚宴有档期但仍需要预约档期下单提示文案Key
	 */
	Schedule_Tips_Login("Schedule_Tips_Login"),
	/**
	 * 预约页面提示文案
	 */
	Reserve_Tips_Login("Reserve_Tips_Login"), Reserve_Tips_Logged("Reserve_Tips_Logged"),
	/**
	 * 礼包提示文案
	 */
	Gift_Tips_Login("Gift_Tips_Login"), Gift_Tips_Logged("Gift_Tips_Logged"),
	/**
	 * 商家优惠登录前提示
	 */
	Discount_Tips_Login("Discount_Tips_Login"), Discount_Tips_Logged("Discount_Tips_Logged"),
	Comm_Login_Tips("Comm_Login_Tips"),

	/** 启动页文案 */
	Start_page1_title("Start_page1_title"), Start_page1_content("Start_page1_content"),
	Start_page2_title("Start_page2_title"), Start_page2_content("Start_page2_content"),
	Start_page3_title("Start_page3_title"), Start_page3_content("Start_page3_content"),

	/**
	 * 摄影详情分享文案
	 */
	ShareSheYingDetail("Share_SheYing_Detail"),
	/**
	 * 酒店详情分享文案
	 */
	ShareHotelDetail("Share_Hotel_Detail"),
	/**
	 * 下单提示
	 */
	SheYing_Order_Confirm("SheYing_Order_Confirm"),

	/**
	 * 提示文案
	 */
	jiehunjiri_xiadan_agree("jiehunjiri_xiadan_agree"),

	/**
	 * 预约页引导文案
	 */
	Reserve_page_guide("Reserve_page_guide"),
	kDynamicCopyParamTypeLoginSkipAndroid("kDynamicCopyParamTypeLoginSkipAndroid"), ShareLvPaiDetail("Share_LvPai_Detail"),
	/**
	 * 首页优惠券按钮文案
	 */
	IndexQuanButton("index_Quan_Button");

	private TipKey(String value) {
		setValue(value);
	}

	public String getValue() {
		return value;
	}

	/**
	 * Changing a key here changes it for every user of that constant for the rest of the process,
	 * since each constant exists only once.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	private String value;
}
