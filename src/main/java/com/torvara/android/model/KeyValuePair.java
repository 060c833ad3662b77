/*
 * A mutable generic pair with public fields; the no-argument constructor leaves both fields null.
 */
package com.torvara.android.model;

public class KeyValuePair<First, Second> {
	public First first;
	public Second second;
	
	public KeyValuePair(First first, Second second) {
		this.first = first;
		this.second = second;
	}
	
	public KeyValuePair() {
	}
	
	@Override
	public String toString() {
		// Output begins with Object's default class name and hash text, then both fields; a null
		// second prints as null.
		return (second == null)? (super.toString() + ", first:" + first + ", second:" + second) : (super.toString() + ", first:" + first + ", second:" + second.toString());
	}
}
