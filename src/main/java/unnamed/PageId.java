/*
 * Names each screen of the app and tags it with the PageModule it belongs to, through the module
 * field set in the constructor. The tag decides the module, not the name prefix or the position in
 * the list. For example, P_Home_My is tagged Sys and P_Consult_Single is tagged Helper. Ordinals
 * follow declaration order, so inserting a constant shifts the ordinal of every constant after it.
 */
package unnamed;

/**
 * 指定界面代号
 * 
 * <p>
 * 按照模块定义每一个界面的PageId
 * 
 * 
 */
public enum PageId {

	/* 系统 */

	/**
	 * 启动页面-登录
	 */
	P_Sys_Login(PageModule.Sys),

	/**
	 * 主页面
	 */
	P_Home(PageModule.Home),

	/**
	 * 定位城市
	 */
	P_Sys_City(PageModule.Sys),

	/* 通用 */

	/**
	 * Banner
	 */
	P_Sys_Banner(PageModule.Sys),

	/**
	 * 新人专享页面
	 */
	P_Home_XinRen(PageModule.Home),

	/**
	 * 助手Tab页面
	 */
	P_Home_Helper(PageModule.Home),

	/**
	 * 我的Tab页面
	 */
	P_Home_My(PageModule.Sys),

	/**
	 * 婚礼计时
	 * 
	 */
	P_Helper_JiRi(PageModule.Helper),

	/**
	 * 婚礼预算
	 * 
	 */
	P_Helper_YuSuan(PageModule.Helper),

	/**
	 * 登记结婚秘籍
	 * 
	 */
	P_Helper_DengJi(PageModule.Helper),

	/**
	 * 婚庆小游戏
	 * 
	 */
	P_Helper_Games(PageModule.Helper),
	
	/**
	 * Tagged Helper rather than Consult, so module grouping puts it among the Helper pages.
	 */
	P_Consult_Single(PageModule.Helper),

	/**
	 * 我的收藏列表页面
	 */
	P_My_Favorite(PageModule.My),

	/**
	 * 新人卡列表页面
	 */
	P_My_Card(PageModule.My),

	/**
	 * 新人卡详情页面
	 */
	P_My_Card_Detail(PageModule.My),

	/**
	 * 设置页面
	 */
	P_My_Setting(PageModule.My),

	/**
	 * 一键预订聊天框页
	 */
	P_Hotel_OneKey(PageModule.Hotel),

	/* 酒店模块 */
	/**
	 * 酒店搜索页
	 */
	P_Hotel_Search(PageModule.Hotel),

	/**
	 * 酒店列表页
	 */
	P_Hotel_List(PageModule.Hotel),

	/**
	 * 酒店详情页
	 */
	P_Hotel_Detail(PageModule.Hotel),

	/**
	 * 酒店礼包页
	 */
	P_Hotel_Gift(PageModule.Hotel),

	/**
	 * 酒店图片列表
	 */
	P_Hotel_Pictures(PageModule.Hotel),

	/**
	 * 酒店地图列表
	 */
	P_Hotel_Map(PageModule.Hotel),

	/**
	 * 酒店菜单列表
	 */
	P_Hotel_Menu(PageModule.Hotel),

	/**
	 * 酒店评论列表
	 */
	P_Hotel_Comment(PageModule.Hotel),

	/**
	 * 酒店提交订单
	 */
	P_Hotel_Submit(PageModule.Hotel),

	/**
	 * 酒店档期列表
	 */
	P_Hotel_Schedule(PageModule.Hotel),

	/**
	 * 酒店预订
	 */
	P_Hotel_Reserve(PageModule.Hotel),

	/* 摄影 */

	/**
	 * 摄影列表
	 */
	P_SheYing_List(PageModule.SheYing),

	/**
	 * 摄影搜索
	 */
	P_SheYing_Search(PageModule.SheYing),

	/**
	 * 摄影详情
	 */
	P_SheYing_Detail(PageModule.SheYing),

	/**
	 * 摄影优惠
	 */
	P_SheYing_YouHui(PageModule.SheYing),

	/**
	 * 摄影礼包
	 */
	P_SheYing_Gift(PageModule.SheYing),

	/**
	 * 摄影地图
	 */
	P_SheYing_Map(PageModule.SheYing),

	/**
	 * 摄影点评
	 */
	P_SheYing_Comment(PageModule.SheYing),

	/**
	 * 摄影提交订单
	 */
	P_SheYing_Submit(PageModule.SheYing),

	/**
	 * 摄影套系列表(从商家详情进入)
	 */
	P_SheYing_TaoXi_List(PageModule.SheYing),

	/**
	 * 摄影套系列表页
	 */
	P_SheYing_TaoXi(PageModule.SheYing),

	/**
	 * 摄影套系详情页
	 */
	P_SheYing_TaoXi_Deatil(PageModule.SheYing),

	/* 喜帖 */

	P_XiTie_HOME(PageModule.XiTie),

	/**
	 * Every constant from here through P_XiTie_Done carries the XiTie module, including those with
	 * a P_BianJiXiTie prefix or no P_ prefix at all.
	 */
	P_XiTie_BinKeHuiFu(PageModule.XiTie),

	P_XiTie_MoBan(PageModule.XiTie),

	P_XiTie_MoBan_Preview(PageModule.XiTie),

	P_XiTie_HunLiXinXi(PageModule.XiTie),

	P_XiTie_HunLiXinXi_GPS(PageModule.XiTie),

	P_XiTie_BianJiFengMian(PageModule.XiTie),

	P_XiTie_BianJiXiTie(PageModule.XiTie),

	P_BianJiXiTie_Music(PageModule.XiTie),

	P_BianJiXiTie_DiaoXuShanChu(PageModule.XiTie),

	P_BianJiXiTie_Preview(PageModule.XiTie),

	P_BianJiXiTie_TianJiaPinTu(PageModule.XiTie),

	P_BianJiXiTie_PinTuMoBan(PageModule.XiTie),

	P_XiTie_XuanZeZhaoPin(PageModule.XiTie),

	/**
	 * The only constant in this group without a P_ prefix; it still belongs to XiTie.
	 */
	WeddingInvitation_Photo(PageModule.XiTie),

	P_XiTie_Done(PageModule.XiTie),

	/* 社区模块 */

	/**
	 * 社区模块列表
	 */
	P_SheQu_List(PageModule.SheQu),

	/**
	 * 社区模块-日记
	 */
	P_SheQu_List_Riji(PageModule.SheQu),

	/**
	 * Like the documented SheQu list variants around it, this list constant carries the SheQu
	 * module.
	 */
	P_SheQu_List_Xingfu(PageModule.SheQu),

	/**
	 * 社区模块-攻略
	 */
	P_SheQu_List_Gonglue(PageModule.SheQu),

	/**
	 * 社区模块-故事
	 */
	P_SheQu_List_Gushi(PageModule.SheQu),

	P_SheQu_List_Zhuanrang(PageModule.SheQu),

	/**
	 * 社区搜索
	 */
	P_SheQu_Search(PageModule.SheQu),

	/**
	 * 社区模块详情
	 */
	P_SheQu_Detail(PageModule.SheQu),

	/**
	 * 我的帖子列表
	 */
	P_SheQu_Mylist(PageModule.SheQu),

	/**
	 * 我的评论列表
	 */
	P_SheQu_Myreply(PageModule.SheQu),

	/**
	 * Tagged Sys, unlike the module-specific success pages that follow it.
	 */
	P_Sys_Success(PageModule.Sys),

	/**
	 * Hotel's own success page, tagged Hotel and distinct from P_Sys_Success just above.
	 */
	P_Hotel_Success(PageModule.Hotel),

	/**
	 * 摄影下单成功
	 */
	P_SheYing_Success(PageModule.SheYing),

	/**
	 * 婚房下单成功页
	 */
	P_HunQing_Success(PageModule.HunQing),

	/**
	 * Placed among the HunQing success and submit pages, and tagged HunQing like them.
	 */
	P_HunQing_Comment(PageModule.HunQing),

	/**
	 * 婚房下单页
	 */
	P_HunQing_Submit(PageModule.HunQing),

	/* 发帖页 */
	B_SheQu_Submit(PageModule.SheQu),

	/* 精华列表页 */
	B_SheQu_JingHua(PageModule.SheQu),

	/**
	 * comment
	 */
	B_SheQu_Comment(PageModule.SheQu),

	/**
	 * 社区分享
	 */
	B_SheQu_Share(PageModule.SheQu),

	/**
	 * 婚房案例
	 */
	P_HunQing_AnLi_List(PageModule.HunQing),

	/**
	 * 婚房案例详情
	 */
	P_HunQing_AnLi_Deatil(PageModule.HunQing),

	/**
	 * 商家案例列表
	 */
	P_HunQing_SJAnLi_List(PageModule.HunQing),

	/**
	 * 婚房套系列表
	 */
	P_HunQing_TaoXi(PageModule.HunQing),

	/**
	 * 婚房套系详情
	 */
	P_HunQing_TaoXi_Deatil(PageModule.HunQing),

	/**
	 * 商家案做详情详情
	 */
	P_HunQing_DetailZP(PageModule.HunQing),

	/**
	 * 婚房商家列表
	 */
	P_HunQing_List(PageModule.HunQing),

	/**
	 * 婚房商家搜索
	 */
	P_HunQing_Search(PageModule.HunQing),

	/**
	 * 婚房商家详情
	 */
	P_HunQing_DetailSJ(PageModule.HunQing),

	/**
	 * 婚房商家详情音乐界面(web)
	 */
	P_HunQing_DetailSJ_Banner(PageModule.HunQing),

	/**
	 * 婚房商家详情地图
	 */
	P_HunQing_Map(PageModule.HunQing),

	/**
	 * 婚房商家优惠
	 */
	P_HunQing_YouHui(PageModule.HunQing),

	/**
	 * 婚房商家礼包
	 */
	P_HunQing_Gift(PageModule.HunQing),

	/**
	 * 婚宴3步列表
	 */
	P_HunQing_List_3Steps(PageModule.HunQing),

	/**
	 * 婚宴风格列表
	 */
	P_HunQing_List_Style(PageModule.HunQing),

	/**
	 * 首页
	 */
	P_Story_Home(PageModule.Story),

	/**
	 * The Story constants from here through P_Story_Set_ChangeCover all carry the Story module.
	 */
	P_Story_New(PageModule.Story),

	P_Story_Detail(PageModule.Story),

	P_Story_Comment(PageModule.Story),

	P_Story_MyStory(PageModule.Story),

	P_Story_Setting(PageModule.Story),

	P_Story_Cover(PageModule.Story),

	P_Story_Done(PageModule.Story),

	P_Story_Pic_Manager(PageModule.Story),

	P_Story_Edit(PageModule.Story),

	P_Story_Edit_ChangeCover(PageModule.Story),

	P_Story_Set_ChangeCover(PageModule.Story),

	/**
	 * The Seating constants drop the P_ prefix; all five of them, through Seating_Information,
	 * share the Seating module.
	 */
	Seating_home(PageModule.Seating),

	Seating_List(PageModule.Seating),

	Seating_Text(PageModule.Seating),

	Seating_Search(PageModule.Seating),

	Seating_Information(PageModule.Seating),

	/* 蜜月模块 */

	P_MiYue_Home(PageModule.MiYue),

	/**
	 * These MiYue constants, through P_MiYue_Success, share the MiYue module with P_MiYue_Home
	 * above.
	 */
	P_MiYue_Detail(PageModule.MiYue),

	P_MiYue_Booking(PageModule.MiYue),

	P_MiYue_Success(PageModule.MiYue),

	/* 婚品模块 */

	/**
	 * 发现模块（发现页) 婚品模块 杂志模块
	 */
	P_Faxian(PageModule.Faxian),

	/**
	 * 婚品方案列表页
	 */
	P_Faxian_Hunpin_List(PageModule.Faxian),

	/**
	 * 杂志列表页
	 */
	P_Faxian_Magazine(PageModule.Faxian),

	/**
	 * 杂志详情页
	 */
	P_Faxian_Magazine_Detail(PageModule.Faxian),

	/**
	 * 婚品方案详情页
	 */
	P_Faxian_Hunpin_Detail(PageModule.Faxian),

	/**
	 * 我的婚品列表
	 */
	P_Faxian_MyHunpin(PageModule.Faxian),

	/**
	 * 杂志评论页
	 */
	P_Faxian_Magazine_Comment(PageModule.Faxian),

	/**
	 * 婚品方案详情评论页
	 */
	P_Faxian_Hunpin_Detail_Comment(PageModule.Faxian),

	/**
	 * 爱情相册创建页
	 */
	P_LoveAlbum_Create(PageModule.LoveAlbum),

	/**
	 * 爱情相册编辑
	 */
	P_LoveAlbum_Edit(PageModule.LoveAlbum),

	/**
	 * 爱情相册预览
	 */
	P_LoveAlbum_Preview(PageModule.LoveAlbum),

	/**
	 * 摄影套系列表(从首页进入)
	 */
	P_SheYing_THTaoXi_List(PageModule.SheYing),

	/**
	 * 摄影套系详情页
	 */
	P_SheYing_THTaoXi(PageModule.SheYing),

	/**
	 * 婚车列表
	 */
	P_HunChe_List(PageModule.HunChe),

	/**
	 * 婚车详情
	 */
	P_HunChe_Detail(PageModule.HunChe),

	/**
	 * 婚车+长沙模式提交订单
	 */
	P_HunChe_CS_Online(PageModule.HunChe),

	/**
	 * 婚车下单成功
	 */
	P_HunChe_Success(PageModule.HunChe),

	/**
	 * 旅拍+海岛婚礼+旅游婚礼列表
	 */
	P_LvPai_List(PageModule.LvPai),

	/**
	 * 旅拍支付详情
	 */
	P_LvPai_ZhiFu_Detail(PageModule.LvPai),

	/**
	 * 旅拍商家详情
	 */
	P_LvPai_DetailSJ(PageModule.LvPai),

	/**
	 * 旅拍套系详情
	 */
	P_LvPai_DetailTX(PageModule.LvPai),
	
	/**
	 * 旅拍套系付款详情
	 */
	P_LvPai_DetailTx_Info(PageModule.LvPai),

	/**
	 * 美图模板页
	 */
	P_SheYing_Photo(PageModule.SheYing);

	/**
	 * 界面所属模块
	 */
	public PageModule module;

	/**
	 * Every constant must name its module. The module field is public and not final, so a
	 * reassignment anywhere changes it for the rest of the process.
	 */
	PageId(PageModule module) {
		this.module = module;
	}

	/**
	 * Seventeen module tags; each PageId constant references exactly one of them.
	 */
	public enum PageModule {
		/**
		 * Sys tags P_Sys_Login, P_Sys_City, P_Sys_Banner, P_Sys_Success and P_Home_My.
		 */
		Sys,
		Hotel,
		SheYing,
		HunQing,
		/**
		 * Home holds P_Home and the P_Home_ pages except P_Home_My, which is tagged Sys.
		 */
		Home,
		Helper,
		/**
		 * My tags the four P_My_ pages.
		 */
		My,
		SheQu,
		XiTie,
		Story,
		Seating,
		MiYue,
		Consult,
		Faxian,
		LoveAlbum,
		HunChe,
		LvPai
	}
}
