/*
 * Outcomes of adding or removing a favorite, each holding an action, a status code and a message.
 */
package unnamed;

/**
 * 收藏
 */

public enum FavoriteResult {

	add_success("add", "1", "收藏成功"),

	add_fail("add", "-1", "收藏失败"), 
	/**
	 * add失败,已经有了,不用再加一次
	 */
	add_repeated("add", "-2", "该酒店已收藏过"),

	delete_success("delete", "1", "取消收藏成功"),

	/**
	 * 删除失败
	 */
	delete_fail("delete", "-1", "取消收藏失败");

	String action = "";
	String status = "";
	String message = "";
	
	FavoriteResult(String action, String status, String message){
		this.action = action;
		this.status = status;
		this.message = message;
	}
	
	/**
	 * Status alone is ambiguous: "1" and "-1" each occur for both add and delete.
	 */
	public String getStatus(){
		return status;
	}
}
