/*
 * Status codes for a SenderTask, each with a message string that starts with a numeric code.
 * ApiClient sets ONGOING on a new task, skips work on CANCLE, and marks cached results
 * GET_CACHE_SUCCESS or PARSE_ERROR.
 */
package unnamed;

public enum ResultCode {
	/**
	 * 服务取消
	 */
	CANCLE("-100 服务被取消"),
	/**
	 * 服务成功，缓存、HTTP 一致
	 */
	CACHE_NODIFF_WITH_SERVER("200 缓存数据与服务器数据无差异"),
	/**
	 * 获取缓存，服务成功
	 */
	GET_CACHE_SUCCESS("200 获取缓存数据成功"),
	/**
	 * 服务成功，返回正确的页面
	 */
	SUCCESS("200 服务成功"),
	/**
	 * URL redirection重定向
	 */
	SC_MOVED_TEMPORARILY("302  URL redirection重定向"),
	/**
	 * 服务正在执行
	 */
	ONGOING("100 服务正在进行"),
	/**
	 * 服务失败，解析HTTP返回错误
	 */
	PARSE_ERROR("-97 返回数据解析错误"),
	/**
	 * 服务失败，错误请求
	 */
	BAD_REQUEST("400 错误请求"),
	/**
	 * 服务失败，认证失败
	 */
	UNAUTHORIZED("401 认证失败"),
	/**
	 * 服务失败，未找到
	 */
	NOT_FOUND("404 未找到"),
	/**
	 * 服务失败，请求超时
	 */
	REQUEST_TIMEOUT("408 请求超时"),
	/**
	 * 服务失败，服务器内部错误
	 */
	INTERNAL_SERVER_ERROR("500服务器内部错误"),
	/**
	 * 服务失败，无网络
	 */
	NO_NETWORK("-99 无网络"),
	/**
	 * 服务失败，其他HTTP错误
	 */
	OTHER_HTTPERROR("-98 其他HTTP错误");

	/**
	 * Each constant stores its message when the enum is loaded.
	 */
	ResultCode(String message) {
		this.setMessage(message);
	}

	private String message;

	public String getMessage() {
		return this.message;
	}

	/**
	 * The constants are shared singletons, so changing a message here changes it for every user.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

}
