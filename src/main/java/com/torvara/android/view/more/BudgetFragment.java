/*
 * Collects a wedding budget and a table count, keeps submit enabled only while both fields hold
 * text, and on submit opens BudgetResultFragment with the two numbers. One TextWatcher is attached
 * to both inputs. It strips leading zeros, swaps the price hint for a unit label once a price is
 * typed, and re-evaluates the submit button after every change. On a filled-in submit, the amount
 * and table count are saved to the user's interests when logged in, and may also be reported as a
 * booking depending on a flag read from a registry model. The listeners read the views that
 * createContentView assigns.
 */
package com.torvara.android.view.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.library.controller.BusinessHandler;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.HomeApi;
import unnamed.InfoSection;
import unnamed.LoginManager;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.UserApi;
import unnamed.WeddingPageData;

/**
 * 预算顾问
 */
public class BudgetFragment extends BaseFragment {

    private Button submitButton;
    private EditText priceInput, tablesInput;
    private TextView unitView;

    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Analytics.onEvent(getActivity(), "预算顾问", "Enteryusuan_Submit",
                    "提交");
            // Both numbers are parsed before the empty check; their values are only used once both
            // fields are known to be non-empty.
            int price = NumberParser.parseInt(priceInput.getText().toString().trim());

            int tables = NumberParser.parseInt(tablesInput.getText().toString().trim());

            if ("".equals(priceInput.getText().toString().trim())
                    || "".equals(tablesInput.getText().toString().trim())) {

                showToast("您还有信息未填写");
            } else {
                // Budgets under 20000 are refused. With the 6-character input limit, accepted
                // prices range from 20000 to 999999.
                if (price < 20000) {

                    showToast("结婚预算不得低于20000");
                } else {

                    // The result screen gets the numbers as int arguments and is handed to
                    // FragmentContainerActivity through a static field set just before that
                    // activity is started.
                    BudgetResultFragment budgetResultFragment =
                            new BudgetResultFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("price", price);
                    bundle.putInt("tables", tables);
                    budgetResultFragment.setArguments(bundle);
                    FragmentContainerActivity.contentFragment =
                            budgetResultFragment;
                    jumpActivity(FragmentContainerActivity.class);
                }

                // Runs whenever both fields are filled, whether or not the 20000 minimum was met:
                // the interests are saved for logged-in users and reportBudget is called.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("amount", String.valueOf(price));
                params.put("desk", String.valueOf(tables));
                if (LoginManager.isLoggedIn()) {
                    // Both handler callbacks are empty, so the save's outcome is not acted on.
                    new UserApi().saveInterests(
                            new BusinessHandler(activity) {

                                @Override
                                public void onErrorReceived(ResultCode handler) {
                                }

                                @Override
                                public void onDataReceived(
                                        Object result) {
                                }
                            }, params, InfoSection.WEDDING_INFO);
                }
                reportBudget(price);
            }
        }
    };

    /**
     * 上报预算数据,收集
     */
    private void reportBudget(int price) {
        WeddingPageData weddingPageData =
                ((WeddingPageData) ModelRegistry
                        .getByKey("61"));
        // The model is looked up under key "61"; its tip content for Order_Tools_YuSuan must be
        // exactly "1" for anything to be sent.
        String hasWYSuan =
                weddingPageData.getTipContent("Order_Tools_YuSuan");
        if ("1".equals(hasWYSuan)) { // 业务控制控制是否传值
            JSONObject jsonObject = new JSONObject();
            String remark = "";
            try {
                // For price 50000, remark becomes the JSON text {"remark":"App结婚预算50000"}.
                jsonObject.put("remark", "App结婚预算" + price);
                remark = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Placed in finally, so the booking is submitted even if building the JSON threw;
                // in that case remark keeps its initial value.
                new HomeApi().submitBooking(
                        new BusinessHandler(activity) {

                            @Override
                            public void onErrorReceived(ResultCode handler) {
                            }

                            @Override
                            public void onDataReceived(
                                    Object result) {
                            }
                        }, 53, "1", remark);
            }

        }

    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
            // Only one leading zero is removed per pass, but setText fires this watcher again. So
            // "007" becomes "07" and then "7" through nested calls, and a lone "0" becomes empty.
            if (priceInput.getText().toString().startsWith("0")) {

                priceInput
                        .setText(priceInput.getText().toString()
                                .replaceFirst("0", ""));
            }

            // The table count follows the same rule; both fields are checked on every change
            // because the watcher is shared.
            if (tablesInput.getText().toString().startsWith("0")) {

                tablesInput.setText(tablesInput.getText().toString()
                        .replaceFirst("0", ""));
            }
            if (priceInput.getText().toString().trim().isEmpty()) {
                // With no price, the hint is shown at 13dp through a span covering the whole
                // string and the unit label is hidden. Once text exists, the hint is cleared and
                // the unit shown.
                SpannableString ss =
                        new SpannableString(
                                getString(R.string.budget_price_hint));
                AbsoluteSizeSpan span =
                        new AbsoluteSizeSpan(13, true);
                ss.setSpan(span, 0, ss.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                priceInput.setHint(new SpannableString(ss));
                unitView.setVisibility(View.GONE);
            } else {
                priceInput.setHint("");
                unitView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s,
                int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Runs after every change in either field, so the button tracks the current contents.
            updateSubmitState();
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.budget_layout, null);

        submitButton = (Button) view.findViewById(R.id.btn_alculate);
        submitButton.setOnClickListener(submitListener);

        priceInput = (EditText) view.findViewById(R.id.edt_price);
        tablesInput = (EditText) view.findViewById(R.id.edt_tables);

        // Price is capped at 6 characters and tables at 3, so values can reach at most 999999 and
        // 999.
        priceInput
                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        tablesInput
                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });

        // The same watcher instance serves both fields, which is why it inspects both each time.
        priceInput.addTextChangedListener(textWatcher);
        tablesInput.addTextChangedListener(textWatcher);

        unitView = ((TextView) view
                .findViewById(R.id.budget_price_unit));

        // Sets the button's initial state from whatever the fields hold right after inflation.
        updateSubmitState();

        return view;
    }

    /**
     * Enabled exactly when both trimmed fields are non-empty; the values themselves are not
     * checked here, because the 20000 minimum is enforced on click.
     */
    private void updateSubmitState() {
        if ("".equals(priceInput.getText().toString().trim())
                || "".equals(tablesInput.getText().toString()
                        .trim())) {

            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_Helper_YuSuan);
    }

}
