/*
 * Order submission outcomes, each pairing a server code with a user-facing message; "1" means
 * success and every other code is negative, and only the code has a getter.
 */
package unnamed;

/**
 * 下单返回的结果
 * 
 */
public enum OrderResult {

	/**
	 * 下单成功
	 */
	success("1", "下单成功"),

	/**
	 * 错误的电话号码
	 */
	error_mobile("-1", "手机号不正确"),

	/**
	 * 错误的城市
	 */
	error_city("-2", "城市不能为空"),

	/**
	 * 错误的订单位置
	 */
	error_order_from("-3", "下单位置不能为空"),

	/**
	 * 手机号已存在
	 */
	error_mobile_exist("-4", "手机号已存在"),

	/**
	 * 手机号已存在,需先登录
	 */
	error_login("-5", "手机号已存在,请先登录"),

	/**
	 * 用户注册失败
	 */
	error_register("-6", "用户注册失败"),

	/**
	 * 手机号更新失败
	 */
	error_mobile_update("-7", "手机号更新失败"),

	/**
	 * 无标识符
	 */
	error_no_bindcode("-90", "无标识符,老用户请先通过用户验证"),

	/**
	 * 标识符错误
	 */
	error_wrong_bindcode("-91", "标识符错误"),
	
	/**
	 * 各种系统异常的问题
	 */
	error_other("-100", "各种系统异常的问题"),
	/**
	 * The lone semicolon closes the constant list after its trailing comma.
	 */
	;

	String code = "";
	String message = "";
	OrderResult(String code, String message){
		this.code = code;
		this.message = message;
	}
	
	public String getCode(){
		return code;
	}
}
