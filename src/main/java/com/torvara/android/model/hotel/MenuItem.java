/*
 * Holds a single series string for one menu entry, which starts as null.
 */
package com.torvara.android.model.hotel;

import java.io.Serializable;

public class MenuItem implements Serializable {

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	protected String series;

	
}
