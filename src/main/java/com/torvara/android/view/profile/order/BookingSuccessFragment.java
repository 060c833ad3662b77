/*
 * Submit-success screen whose loadContent adds nothing, leaving all display to its base class.
 */
package com.torvara.android.view.profile.order;

import com.torvara.android.view.order.BaseSubmitSuccessFragment;

public class BookingSuccessFragment extends BaseSubmitSuccessFragment {
    @Override
    protected void loadContent() {

    }
}
