/*
 * Four marriage types, each paired with a string value returned by getValue.
 */
package unnamed;

public enum MarriageType {

	HUNYAN("HunYan"), HUNSHA("HunSha"), HUNQING("HunQing"), HUNCHE("HunChe");
	
	String value = "";
	
	MarriageType(String value){
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
}
