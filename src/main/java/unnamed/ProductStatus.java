/*
 * Six product statuses, each with a numeric code from 100 to 900 and a display label; only the
 * code has a getter.
 */
package unnamed;

public enum ProductStatus {

	shenhe_zhong(100,"审核中"),
	shangjia_bohui(200,"商家驳回"),
	shenhe_tongguo(300,"审核通过"),
	yichuku(400,"已出库"),
	dizhi_buquan(500,"地址补全"),
	shenhe_shibai(900,"审核失败");
	
	private int code;
	private String label;
	ProductStatus(int code,String label) {
		this.code = code;
		this.label = label;
	}
	public int getCode() {
		return code;
	}
	
}
