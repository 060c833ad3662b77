/*
 * Defines the gift-processing step that a GiftDialogActivity runs with a Bundle; it extends
 * Serializable, so handlers can be stored in Bundles.
 */
package com.torvara.android.view.card;

import android.os.Bundle;

import java.io.Serializable;

public interface GiftHandler extends Serializable {
	
	public static enum GiftCategory implements Serializable {
		HOTEL, WEDDING, CELEBRATION, LVPAI, CAR, HONEYMOON
	}
	
	public abstract void handleGift(GiftDialogActivity activity, Bundle bundle);
}
