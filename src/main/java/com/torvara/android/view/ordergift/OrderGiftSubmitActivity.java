/*
 * Runs a form for applying for an order gift. The user picks a hotel on another screen and a date
 * on a wheel picker, types the amounts, name, phone and ID number, and attaches a contract photo
 * and an ID-card photo. Each photo starts uploading as soon as it is picked, and its remote URL is
 * kept only if the local path still matches, so validation waits until both URLs exist. When the
 * intent carries a confirm order, its fields are filled in and disabled, and only the ID number
 * and photos come from the form. Submitting either posts a new OrderGift through OrderGiftRequest
 * and branches on the hotel's city, or passes the updated confirm order on to the address screen
 * when its city is 上海.
 */
package com.torvara.android.view.ordergift;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.ordergift.OrderGift;
import com.torvara.android.upload.OssUploader;
import com.torvara.android.view.common.BasePhotoPickActivity;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.AppDialogs;
import unnamed.FadeInImageListener;
import unnamed.OrderGiftRequest;
import unnamed.ResultCode;
import unnamed.WheelDatePicker;

public class OrderGiftSubmitActivity extends BasePhotoPickActivity {
    private DxlTitleView titleView;
    private Button nextButton;
    private View hotelLayout;
    private View deskCountLayout;
    private View deskPriceLayout;
    private View totalAmountLayout;
    private View dateLayout;
    private View userNameLayout;
    private View phoneLayout;
    private TextView hotelLabel;
    private TextView deskCountLabel;
    private TextView deskPriceLabel;
    private TextView totalAmountLabel;
    private TextView dateLabel;
    private TextView userNameLabel;
    private TextView phoneLabel;
    private EditText hotelEdit;
    private EditText deskCountEdit;
    private EditText deskPriceEdit;
    private EditText totalAmountEdit;
    private TextView dateText;
    private EditText userNameEdit;
    private EditText phoneEdit;
    private EditText idCardEdit;
    private View orderPhotoButton;
    private ImageView orderPhotoImage;
    private View orderPhotoDeleteButton;
    private View idCardPhotoButton;
    private ImageView idCardPhotoImage;
    private View idCardPhotoDeleteButton;

    /**
     * Date parts written by the picker callback. The month is already 1-based, and none of the
     * parts are zero-padded.
     */
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;
    private WheelDatePicker datePicker;

    /**
     * Which photo slot the next onPhotosSelected result fills: 1 for the contract photo, 2 for the
     * ID-card photo. It is set just before the pick dialog opens.
     */
    private int pendingPhotoTarget;
    /**
     * Local paths of the picked photos. While a path is non-empty, tapping its slot opens the
     * large-image screen instead of picking again.
     */
    private String orderImagePath;
    private String idCardImagePath;

    /**
     * Remote URLs set by the upload callbacks. They stay null until an upload succeeds and are
     * cleared on delete; validateForm needs both before it allows a submit.
     */
    private String orderImageUrl;
    private String idCardImageUrl;

    /**
     * Order read from the "key_confirm_order" extra. When it is non-null the screen runs in
     * confirm mode, with the order fields prefilled and read-only.
     */
    private OrderGift confirmOrder;

    /**
     * Storage values from the intent, passed as the last argument of OssUploader.uploadFile for
     * the matching photo.
     */
    private String orderImageStorage;
    private String idCardImageStorage;

    /**
     * Screen name handed to the base class for analytics reporting.
     */
    @Override
    public Object initAnalyticsScreenName() {
        return "P_Gift_DingDanLi_ShenQing";
    }

    /**
     * Inflates the layout, finds the views and reads the three intent extras before calling
     * bindListeners. That order matters because bindListeners picks between editable mode and
     * prefilled mode based on confirmOrder.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ordergift_submit);

        titleView = (DxlTitleView) findViewById(R.id.title_view);
        nextButton = (Button) findViewById(R.id.btn_next);

        hotelLayout = findViewById(R.id.layout_hotel);
        deskCountLayout = findViewById(R.id.layout_desk_count);
        deskPriceLayout = findViewById(R.id.layout_desk_price);
        totalAmountLayout = findViewById(R.id.layout_total_amount);
        dateLayout = findViewById(R.id.layout_date);
        userNameLayout = findViewById(R.id.layout_user_name);
        phoneLayout = findViewById(R.id.layout_phone);

        hotelLabel = (TextView) findViewById(R.id.label_hotel);
        deskCountLabel = (TextView) findViewById(R.id.label_desk_count);
        deskPriceLabel = (TextView) findViewById(R.id.label_desk_price);
        totalAmountLabel = (TextView) findViewById(R.id.label_total_amount);
        dateLabel = (TextView) findViewById(R.id.label_date);
        userNameLabel = (TextView) findViewById(R.id.label_user_name);
        phoneLabel = (TextView) findViewById(R.id.label_phone);

        hotelEdit = (EditText) findViewById(R.id.edit_hotel);
        deskCountEdit = (EditText) findViewById(R.id.edit_desk_count);
        deskPriceEdit = (EditText) findViewById(R.id.edit_desk_price);
        totalAmountEdit = (EditText) findViewById(R.id.edit_total_amount);
        dateText = (TextView) findViewById(R.id.text_date);
        userNameEdit = (EditText) findViewById(R.id.edit_user_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        idCardEdit = (EditText) findViewById(R.id.edit_id_card);

        orderPhotoButton = findViewById(R.id.btn_add_order_photo);
        // Both photo slots reuse one sub-layout, so the image and delete button are looked up
        // inside each slot view rather than in the whole activity.
        orderPhotoImage = (ImageView) orderPhotoButton.findViewById(R.id.iv_image);
        orderPhotoDeleteButton = orderPhotoButton.findViewById(R.id.del_button);

        idCardPhotoButton = findViewById(R.id.btn_add_idcard_photo);
        idCardPhotoImage = (ImageView) idCardPhotoButton.findViewById(R.id.iv_image);
        idCardPhotoDeleteButton = idCardPhotoButton.findViewById(R.id.del_button);

        confirmOrder = (OrderGift) getIntent().getSerializableExtra("key_confirm_order");
        orderImageStorage = getIntent().getStringExtra("key_img_storage_order");
        idCardImageStorage = getIntent().getStringExtra("key_img_storage_idcard");

        bindListeners();
    }

    /**
     * Wires the title back action, then sets up the form in one of two modes depending on
     * confirmOrder. The photo slots and the next button are wired in both modes.
     */
    private void bindListeners() {
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                // The cancel listener is empty, so only the confirm button finishes the activity.
                // Returning true marks the back click as handled.
                AppDialogs.getInstance().showOrderGiftDialog(OrderGiftSubmitActivity.this,
                        "确定退出申请吗", "确定退出，您填写的信息可能会丢失", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finishActivity();
                            }
                        });
                return true;
            }

            @Override
            public void onRightClick1() {
            }

            @Override
            public void onRightClick2() {
            }
        });

        // In new-application mode the hotel field and the date text act as pickers, and the user
        // name is limited to Chinese and Latin letters.
        if (confirmOrder == null) {
            hotelEdit.setOnClickListener(clickListener);
            hotelEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Setting TYPE_NULL on touch keeps the soft keyboard from opening, so a tap
                    // behaves like a picker. Returning false still lets the click listener fire.
                    hotelEdit.setInputType(InputType.TYPE_NULL);
                    return false;
                }
            });
            dateText.setOnClickListener(clickListener);
            userNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s)) {
                        // Only the span just inserted (start to start+count) is checked. For
                        // example, pasting "Li3" checks 'L', 'i' and then '3', and rejects at '3'.
                        String insertedText = s.subSequence(start, start + count).toString();
                        char[] insertedChars = insertedText.toCharArray();
                        for (char ch : insertedChars) {
                            if (!isChineseChar(ch) &&
                                    (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
                                // Calling setText fires this watcher again, with the whole
                                // remaining text as the inserted span. That span passes when it
                                // holds only allowed characters.
                                String remainingText = s.toString().replace(insertedText, "");
                                userNameEdit.setText(remainingText);
                                // Moves the cursor to the end, because setText resets the
                                // selection.
                                userNameEdit.setSelection(userNameEdit.length());
                                showToast("请勿填写汉字/英文以外的字符");
                                break;
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            // Confirm mode: each order field shows the passed value and is greyed out through
            // disableField. No picker or name listener is attached, so these fields stay inert.
            hotelEdit.setText(confirmOrder.getHotelName());
            disableField(hotelLayout, hotelLabel, hotelEdit);
            deskCountEdit.setText(confirmOrder.getDeskCount());
            disableField(deskCountLayout, deskCountLabel, deskCountEdit);
            deskPriceEdit.setText(confirmOrder.getDeskPrice());
            disableField(deskPriceLayout, deskPriceLabel, deskPriceEdit);
            totalAmountEdit.setText(confirmOrder.getTotalAmount());
            disableField(totalAmountLayout, totalAmountLabel, totalAmountEdit);
            dateText.setText(confirmOrder.getDate());
            disableField(dateLayout, dateLabel, dateText);
            userNameEdit.setText(confirmOrder.getUserName());
            disableField(userNameLayout, userNameLabel, userNameEdit);
            phoneEdit.setText(confirmOrder.getPhoneNumber());
            disableField(phoneLayout, phoneLabel, phoneEdit);
        }
        orderPhotoButton.setOnClickListener(clickListener);
        orderPhotoDeleteButton.setOnClickListener(clickListener);
        idCardPhotoButton.setOnClickListener(clickListener);
        idCardPhotoDeleteButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    /**
     * Tests one character against the CJK range U+4E00 to U+9FA5. The pattern is compiled again on
     * every call.
     */
    private boolean isChineseChar(char ch) {
        String reg = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(ch + "");
        return matcher.matches();
    }

    /**
     * 初始化弹出时间选择界面
     */
    private void initDatePicker() {
        // Built lazily on the first date tap. The callback formats without padding, so a pick of 5
        // March 2018 shows "2018-3-5". Turning the text black marks that a date has been chosen.
        // Years are limited to 2017–2050, and all wheel labels are empty.
        datePicker = new WheelDatePicker.Builder(this, new WheelDatePicker.OnDateSelectListener() {
            @Override
            public void onDateSelect(Date date, View v) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                selectedYear = c.get(Calendar.YEAR) + "";
                // Calendar.MONTH is zero-based, so MONTH 2 becomes "3".
                selectedMonth = (c.get(Calendar.MONTH) + 1) + "";
                selectedDay = c.get(Calendar.DAY_OF_MONTH) + "";
                dateText.setText(selectedYear + "-" + selectedMonth + "-" + selectedDay);
                dateText.setTextColor(Color.BLACK);
            }
        }).setTextColor(Color.BLACK).setAccentColor(Color.parseColor("#ff3366")).setType(WheelDatePicker.Type.YEAR_MONTH_DAY)
                .setLabels("", "", "", "", "", "")
                .setDate(Calendar.getInstance()).setYearRange(2017, 2050).build();

    }

    /**
     * One listener for all clickable views, which dispatches by comparing the clicked view with
     * the fields by identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (hotelEdit == view) {
                Analytics.onEvent(OrderGiftSubmitActivity.this, "申请订单礼", "B_DingDanLi_Hotel", "选择酒店");
                Intent intent = new Intent(OrderGiftSubmitActivity.this, OrderGiftSelectHotelActivity.class);
                // Passes the recommend list extra to the hotel picker. The selection comes back
                // through onActivityResult, which checks for result code 1.
                intent.putExtra("key_datas", getIntent().getSerializableExtra("key_recommend_list"));
                jumpActivityForResult(intent, 1);
            } else if (dateText == view) {
                if (datePicker == null) {
                    initDatePicker();
                }
                // The picker is reset to today on every open, so an earlier pick is not
                // preselected.
                datePicker.setDate(Calendar.getInstance());
                datePicker.show();
            } else if (orderPhotoButton == view) {
                if (TextUtils.isEmpty(orderImagePath)) {
                    // The target slot is recorded before the dialog opens, so onPhotosSelected
                    // knows which slot the picked image belongs to.
                    pendingPhotoTarget = 1;
                    showPickDialog(1);
                } else {
                    Intent intent = new Intent(OrderGiftSubmitActivity.this, OrderGiftBigImgActivity.class);
                    intent.putExtra("key_url", Uri.fromFile(new File(orderImagePath)).toString());
                    jumpActivity(intent);
                }
            } else if (idCardPhotoButton == view) {
                if (TextUtils.isEmpty(idCardImagePath)) {
                    pendingPhotoTarget = 2;
                    showPickDialog(1);
                } else {
                    Intent intent = new Intent(OrderGiftSubmitActivity.this, OrderGiftBigImgActivity.class);
                    intent.putExtra("key_url", Uri.fromFile(new File(idCardImagePath)).toString());
                    jumpActivity(intent);
                }
            } else if (orderPhotoDeleteButton == view) {
                // Clearing both the path and the URL makes validation ask for the photo again. An
                // upload still running for the old photo is ignored, because its callback's path
                // no longer equals the cleared field.
                orderImagePath = null;
                orderImageUrl = null;
                orderPhotoImage.setImageDrawable(null);
                orderPhotoDeleteButton.setVisibility(View.INVISIBLE);
            } else if (idCardPhotoDeleteButton == view) {
                idCardImagePath = null;
                idCardImageUrl = null;
                idCardPhotoImage.setImageDrawable(null);
                idCardPhotoDeleteButton.setVisibility(View.INVISIBLE);
            } else if (nextButton == view) {
                Analytics.onEvent(OrderGiftSubmitActivity.this, "申请订单礼", "B_DingDanLi_Next", "提交");
                // The request is only sent after every check in validateForm passes.
                if (validateForm()) {
                    submitOrder();
                }
            }
        }
    };

    /**
     * Falls back to a generic network message when msg is null or empty, so callers can pass a
     * missing server error directly.
     */
    private void showErrorToast(String msg) {
        showToast(TextUtils.isEmpty(msg) ? "亲，您的网络不太顺畅哦" : msg);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // New-application mode builds a fresh OrderGift from the form fields, plus the appoint id
        // of the hotel object stored as the hotel field's tag.
        if (confirmOrder == null) {
            // The tag and the hotel text are set together in onActivityResult when a hotel is
            // chosen.
            final OrderGift orderGift = (OrderGift) hotelEdit.getTag();
            OrderGift order = new OrderGift();
            order.setAppointId(orderGift.getAppointId());
            order.setUserName(userNameEdit.getText().toString());
            order.setPhoneNumber(phoneEdit.getText().toString());
            order.setUserIdNumber(idCardEdit.getText().toString());
            order.setUserIdImage(idCardImageUrl);
            order.setOrderImage(orderImageUrl);
            order.setDeskCount(deskCountEdit.getText().toString());
            order.setDeskPrice(deskPriceEdit.getText().toString());
            order.setTotalAmount(totalAmountEdit.getText().toString());
            order.setDate(dateText.getText().toString());

            // The LoadingDialogController is registered as the start listener, so a loading dialog
            // accompanies the request.
            new OrderGiftRequest(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(this)).build())
                    .submit(new BusinessHandler(this) {
                        @Override
                        public void onDataReceived(Object t) {
                            try {
                                JSONObject jsonObject = new JSONObject(t.toString());
                                // The body is parsed as JSON. A missing "code" defaults to -1 and
                                // goes to the error branch, which shows the "error" field or the
                                // generic message.
                                int code = jsonObject.optInt("code", -1);
                                if (code == 0) {
                                    JSONObject dataObj = jsonObject.optJSONObject("message");
                                    // A success code that comes without an apply_id is still
                                    // treated as a failure.
                                    String applyId = dataObj.optString("apply_id");
                                    if (TextUtils.isEmpty(applyId)) {
                                        showErrorToast(null);
                                    } else if ("上海".equals(orderGift.getCity())) {
                                        Intent intent = new Intent(OrderGiftSubmitActivity.this, OrderGiftAddressSubmitActivity.class);
                                        intent.putExtra("key_apply_id", applyId);
                                        jumpActivity(intent);
                                        finishActivity();
                                    } else {
                                        AppDialogs.getInstance().showOrderGiftDialog(OrderGiftSubmitActivity.this,
                                                "恭喜您提交成功", "审核通过后，请携带相关证件前往蓝湾门店领取礼品", null,
                                                null, "知道了", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        finishActivity();
                                                    }
                                                });
                                    }
                                } else {
                                    showErrorToast(jsonObject.optString("error"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showErrorToast(null);
                            }
                        }

                        @Override
                        public void onErrorReceived(ResultCode resultCode) {
                            showErrorToast(null);
                        }
                    }, order);
        } else {
            // Confirm mode copies only the ID number and the two image URLs onto the passed order.
            // All other values stay as they arrived.
            confirmOrder.setOrderImage(orderImageUrl);
            confirmOrder.setUserIdNumber(idCardEdit.getText().toString());
            confirmOrder.setUserIdImage(idCardImageUrl);
            if ("上海".equals(confirmOrder.getCity())) {
                Intent intent = new Intent(OrderGiftSubmitActivity.this, OrderGiftAddressSubmitActivity.class);
                intent.putExtra("key_confirm_order", confirmOrder);
                jumpActivity(intent);
                finishActivity();
            }
        }
    }

    /**
     * 校验表单
     */
    private boolean validateForm() {
        // Checks fields in a fixed order and shows only the first failure, returning true only
        // when every check passes. The phone is accepted when it is non-empty and starts with '1',
        // and the ID number must be exactly 15 or 18 characters. For example, phone "139…" with a
        // 17-digit ID shows the ID message. The upload-URL check comes last, so the "uploading"
        // notice appears only once everything else is filled in.
        boolean valid = false;
        if (TextUtils.isEmpty(hotelEdit.getText())) {
            showToast("请选择您预订的酒店");
        } else if (TextUtils.isEmpty(deskCountEdit.getText())) {
            showToast("请选择桌数");
        } else if (TextUtils.isEmpty(deskPriceEdit.getText())) {
            showToast("请填写每桌酒席价格");
        } else if (TextUtils.isEmpty(totalAmountEdit.getText())) {
            showToast("请填写婚宴总金额");
        } else if (TextUtils.isEmpty(dateText.getText())) {
            showToast("请选择您的婚期");
        } else if (TextUtils.isEmpty(orderImagePath)) {
            showToast("请上传合同");
        } else if (TextUtils.isEmpty(userNameEdit.getText())) {
            showToast("请填写合同单上的签署姓名");
        } else if (!TextUtils.isEmpty(phoneEdit.getText()) && phoneEdit.getText().toString().startsWith("1")) {
            if (TextUtils.isEmpty(idCardEdit.getText()) || !(idCardEdit.getText().toString().length() == 15 ||
                    idCardEdit.getText().toString().length() == 18)) {
                showToast("请填写正确的身份证号");
            } else if (TextUtils.isEmpty(idCardImagePath)) {
                showToast("请上传身份证正面图片");
            } else if (TextUtils.isEmpty(orderImageUrl) || TextUtils.isEmpty(idCardImageUrl)) {
                showToast("图片上传中，请稍后");
            } else {
                valid = true;
            }
        } else {
            showToast("请填写正确的手机号");
        }
        return valid;
    }

    /**
     * Greys the row background and texts, then disables the input so a prefilled confirm-mode
     * value cannot be edited.
     */
    private void disableField(View layout, TextView label, TextView edit) {
        layout.setBackgroundColor(Color.parseColor("#f6f6f6"));
        label.setTextColor(Color.parseColor("#999999"));
        edit.setTextColor(Color.parseColor("#999999"));
        edit.setEnabled(false);
    }

    /**
     * Reacts to result code 1 and does not check the request code. The chosen OrderGift is kept as
     * the hotel field's tag for submitOrder to read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            OrderGift orderGift = (OrderGift) data.getSerializableExtra("data");
            if (orderGift != null) {
                hotelEdit.setText(orderGift.getHotelName());
                hotelEdit.setTag(orderGift);
            }
        }
    }

    /**
     * Uses only the first returned image, and pendingPhotoTarget decides its slot. The upload
     * callback keeps the URL only while localImagePath still equals the current path, so a late
     * upload of a replaced or deleted photo cannot overwrite the current URL. On failure the URL
     * stays null and validation keeps blocking; because tapping a filled slot opens the large
     * view, the photo must be deleted and picked again.
     */
    @Override
    public void onPhotosSelected(List<String> images) {
        if (images != null && !images.isEmpty()) {
            String photoPath = images.get(0);
            if (pendingPhotoTarget == 1) {
                orderImagePath = photoPath;
                OssUploader.uploadFile(OrderGiftSubmitActivity.this, orderImagePath, orderImagePath, new OssUploader.UploadCallback() {
                    @Override
                    public void onSuccess(Object clientTag, String localImagePath, String imageUrl) {
                        if (localImagePath.equals(orderImagePath)) {
                            orderImageUrl = imageUrl;
                        }
                    }

                    @Override
                    public void onFailure(Object clientTag, String localImagePath) {
                        showErrorToast("合同图片上传失败");
                    }
                }, orderImageStorage);
                // The preview loads at once from the local file URI, independent of the upload
                // result.
                ImageLoader.getInstance().displayImage(
                        Uri.decode("" + Uri.fromFile(new File(photoPath))), orderPhotoImage, options, new FadeInImageListener());
                orderPhotoDeleteButton.setVisibility(View.VISIBLE);
            } else if (pendingPhotoTarget == 2) {
                idCardImagePath = photoPath;
                OssUploader.uploadFile(OrderGiftSubmitActivity.this, idCardImagePath, idCardImagePath, new OssUploader.UploadCallback() {
                    @Override
                    public void onSuccess(Object clientTag, String localImagePath, String imageUrl) {
                        if (localImagePath.equals(idCardImagePath)) {
                            idCardImageUrl = imageUrl;
                        }
                    }

                    @Override
                    public void onFailure(Object clientTag, String localImagePath) {
                        showErrorToast("身份证图片上传失败");
                    }
                }, idCardImageStorage);
                ImageLoader.getInstance().displayImage(
                        Uri.decode("" + Uri.fromFile(new File(photoPath))), idCardPhotoImage, options, new FadeInImageListener());
                idCardPhotoDeleteButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
