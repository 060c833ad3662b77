/*
 * Submit-success page whose loadContent adds nothing to the base layout.
 */
package com.torvara.android.view.order;

/**
 * 实现基本的提交成功界面 如需在界面中加载特殊信息，自行扩展该界面
 * 
 */
public class GenericSubmitSuccessFragment extends BaseSubmitSuccessFragment {
    @Override
    protected void loadContent() {
    }
}
