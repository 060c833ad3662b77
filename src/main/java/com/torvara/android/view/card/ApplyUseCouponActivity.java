/*
 * Collects a 19-character account number, a holder name and an ID photo for a cash-back request,
 * and submits them with the card detail passed in the launching Intent. initView reads the extras,
 * registers a finish observer and wires the views. The photo comes from the camera or a picker
 * through onActivityResult, which sets the shared path, previews a down-sampled copy rotated by
 * its EXIF angle, and records that angle. On submit the form is validated and a confirmation
 * dialog opens; its confirm button writes a rotated, compressed copy, uploads it through
 * UserCenterRequest, broadcasts the outcome on ObserverHub channels and deletes the copy.
 * imagePath, imgPathAfterCompress and angle are set by the chooser and preview steps, so those
 * must run before saving.
 */
package com.torvara.android.view.card;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.card.CardDetail;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.order.ApplySubmitSuccessFragment;
import com.torvara.library.controller.BusinessHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppDialogs;
import unnamed.Analytics;
import unnamed.BankCard;
import unnamed.BitmapUtils;
import unnamed.DataObserver;
import unnamed.NumberUtils;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.UserCenterRequest;

/**
 * 申请返现
 */
public class ApplyUseCouponActivity extends BaseActivity implements OnClickListener {

    /**
     * Path of the selected photo, set in onActivityResult and read by submitApply and
     * savePhotoToFile; being static, it is held by the class rather than by one activity instance.
     */
    public static String photoPath;
    private CardDetail cardDetail;
    /**
     * Stays true until a picture is shown; the photo button, the delete button and validateForm
     * all branch on it.
     */
    private boolean noPhoto = true;
    /**
     * account is cached here by the focus listener, the chooser and submitApply; successCode is
     * the response "code" value treated as success.
     */
    private String account, successCode = "1";
    private EditText alipayAccountEdit, userNameEdit;
    private TextView cashBackStatement, alipayAccountTxt;
    private CheckBox readAndAgree;
    private ArrayList<BankCard> attachments;
    private Button clearAccountBtn, clearUserNameBtn;
    /**
     * Replaced in initView by the "bank_name" extra, which is null if the launching Intent does
     * not carry it.
     */
    private String bankName = "";

    @Override
    public Object initAnalyticsScreenName() {
        // Reports the fixed name "ApplayUseCoupon" to analytics.
        return getScreenName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.applay_use_coupon_layout);
        // The CardDetail travels under the "coupon_id" key; its id is sent with the request in
        // submitApply.
        cardDetail = (CardDetail) getIntent().getSerializableExtra("coupon_id");
        bankName = (String) getIntent().getSerializableExtra("bank_name");

        // Registered here and removed in onDestroy, so the hub stops holding this activity once it
        // is gone.
        ObserverHub.getInstance("activity_exorder").addObserver(exOrderListener);

        bindViews();
    }

    /**
     * Closes this screen whenever the "activity_exorder" channel publishes, whatever data it
     * carries.
     */
    private DataObserver exOrderListener = new DataObserver() {

        @Override
        public void onChanged(Object data) {

            finish();
        }
    };

    private void bindViews() {

        alipayAccountEdit = (EditText) findViewById(R.id.alipay_acount_edit);
        userNameEdit = (EditText) findViewById(R.id.alipay_user_name_edit);
        alipayAccountTxt = (TextView) findViewById(R.id.alipay_account_txt);

        // The 19-character cap pairs with the minimum of 19 in validateForm, so only an account of
        // exactly 19 characters can pass.
        InputFilter[] filters = new InputFilter[]{new LengthFilter(19)};
        alipayAccountEdit.setFilters(filters);
        userNameEdit.setFilters(new InputFilter[]{new LengthFilter(8)});

        clearAccountBtn = (Button) findViewById(R.id.btn_clear);
        clearUserNameBtn = (Button) findViewById(R.id.btn_username_clear);

        alipayAccountTxt = (TextView) findViewById(R.id.alipay_account_txt);

        cashBackStatement = (TextView) findViewById(R.id.cashBack_statement);
        readAndAgree = (CheckBox) findViewById(R.id.read_and_agree);

        cashBackStatement.setOnClickListener(this);
        readAndAgree.setOnClickListener(this);
        findViewById(R.id.submit_applay).setOnClickListener(this);
        clearAccountBtn.setOnClickListener(this);
        clearUserNameBtn.setOnClickListener(this);
        findViewById(R.id.btn_username_clear).setOnClickListener(this);
        findViewById(R.id.take_photo).setOnClickListener(this);
        /**
         * 用户名编辑框文字变化监听
         */
        userNameEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {

                // The clear button shows only while the trimmed name is non-empty; INVISIBLE keeps
                // its layout space, so the field does not shift.
                if (s.toString().trim().length() > 0) {
                    clearUserNameBtn.setVisibility(View.VISIBLE);
                } else {
                    clearUserNameBtn.setVisibility(View.INVISIBLE);
                }

            }
        });
        /**
         * 账户编辑框监听
         */
        alipayAccountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().trim().length() > 0) {
                    clearAccountBtn.setVisibility(View.VISIBLE);
                } else {
                    clearAccountBtn.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Swaps between the editable field and a read-only text copy: focus hides the copy, and
        // losing focus shows the trimmed account in it.
        alipayAccountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    alipayAccountTxt.setVisibility(View.GONE);
                } else {

                    account = alipayAccountEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(account)) {
                        alipayAccountTxt.setText(account);
                        alipayAccountTxt.setVisibility(View.VISIBLE);
                    } else {
                        // With an empty account the copy is left hidden and the clear button is
                        // hidden too.
                        clearAccountBtn.setVisibility(View.INVISIBLE);
                    }

                }
            }

        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_clear:
                // The text copy is hidden as well, or the cleared number would still be displayed
                // over the field.
                alipayAccountTxt.setVisibility(View.GONE);
                alipayAccountEdit.setText("");
                break;

            case R.id.btn_username_clear:
                userNameEdit.setText("");
                break;

            case R.id.take_photo:
                // The same button either opens the chooser or, once a photo is shown, resets it to
                // the placeholder and marks the form as having no photo.
                if (noPhoto) {
                    View view = getWindow().peekDecorView();
                    if (view != null) {
                        // Hides the soft keyboard first so it does not cover the pop-up anchored
                        // at the bottom.
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    showPhotoChooser();

                } else {
                    ((ImageView) findViewById(R.id.take_photo)).setImageDrawable(getResources()
                            .getDrawable(R.drawable.add_photo));
                    noPhoto = true;
                    findViewById(R.id.delete).setVisibility(View.GONE);
                }

                break;

            case R.id.cashBack_statement:// 返现说明

                jumpActivity(CashBackStatementActivity.class);

                break;

            case R.id.submit_applay:

                Analytics.onEvent(this, "我的", "My_KaQuan_Apply", "卡券包_返现申请");
                submitApply();

                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looks the views up again and reattaches the listeners each time the activity resumes,
        // including the first resume right after initView.
        bindViews();
    }

    protected void showPhotoChooser() {

        // Without mounted, writable external storage no file path is prepared, and the method
        // returns before the pop-up opens.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory().canWrite()) {

            File imageDir = new File(AppConfig.getImageDir());
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            imagePath = new File(AppConfig.getImageDir(), System.currentTimeMillis() + ".png");
            // The compressed upload copy sits next to the camera file, for example 123.png gives
            // 123temp.png.
            imgPathAfterCompress = imagePath.getAbsolutePath().replace(".png", "temp.png");
        } else {
            showToast("内存储存已满");
            return;
        }

        // Shows the current account in the text copy (untrimmed here, unlike the blur handler) so
        // it stays visible behind the pop-up.
        if (alipayAccountEdit != null) {
            account = alipayAccountEdit.getText().toString();
            if (!TextUtils.isEmpty(account)) {
                alipayAccountTxt.setText(account);
                alipayAccountTxt.setVisibility(View.VISIBLE);
            }
        }

        View popview = LayoutInflater.from(this).inflate(R.layout.popupwindow_choose_photo, null);
        final PopupWindow popupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				false);
        // A background drawable together with outside touch lets a tap outside the window dismiss
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupWindow.setAnimationStyle(R.style.SharePopupAnimation);

        // 拍照
        popview.findViewById(R.id.take_photo).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes its full image to imagePath; request code 0 sends the result
                // to the camera branch of onActivityResult.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagePath));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                popupWindow.dismiss();
                startActivityForResult(intent, 0);
            }
        });
        // 从相册中选择
        popview.findViewById(R.id.choose_photo).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Request code 1 sends the picked content URI to the gallery branch of
                // onActivityResult.
                startActivityForResult(intent, 1);
                popupWindow.dismiss();
            }
        });
        popview.findViewById(R.id.close_share).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Anchored at the bottom of popParentView with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.popParentView), Gravity.BOTTOM, 0, 0);
    }

    public String getScreenName() {
        // Also returned by initAnalyticsScreenName.
        return "ApplayUseCoupon";
    }

    /**
     * Reads the trimmed inputs, validates them, and only then opens the confirmation dialog; the
     * upload itself runs from the dialog's confirm button.
     */
    protected void submitApply() {

        account = alipayAccountEdit.getText().toString().trim();
        String userName = userNameEdit.getText().toString().trim();

        // Because a non-empty constant is passed as the third argument, the photo and agreement
        // checks in validateForm always run.
        boolean canSubmit = validateForm(account, userName, "25");
        if (canSubmit) {
            // The dialog receives the photo path and the account, name and bank name for display,
            // plus separate confirm and cancel listeners; the cancel listener only logs an event.
            submitDialog = AppDialogs.getInstance().showAlipayInfoDialog(this, true, photoPath, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showProgress("");
                    Analytics.onEvent(ApplyUseCouponActivity.this, "我的_卡券包_返现_", "My_KaQuan_Apply_Ok", "确定");

                    // If the copy cannot be written, the progress indicator and the dialog close
                    // and no request is sent.
                    if (!savePhotoToFile()) {
                        dismissProgress();
                        submitDialog.dismiss();
                        showToast("提交失败");
                        return;
                    }
                    // 上传图片
                    attachments = new ArrayList<BankCard>();
                    // The single attachment is built from the file at imgPathAfterCompress, so
                    // savePhotoToFile must have written it first.
                    attachments.add(new BankCard("attachment", new File(imgPathAfterCompress), null));

                    // 提交申请
                    BusinessHandler applyHandler = new BusinessHandler(ApplyUseCouponActivity.this) {

                        @Override
                        public void onDataReceived(Object data) {
                            dismissProgress();
                            submitDialog.dismiss();
                            try {
                                JSONObject json = new JSONObject(((String) data));
                                // A code equal to "1" opens the success fragment through
                                // FragmentContainerActivity's static contentFragment, which is set
                                // before the jump; any other code shows the server "msg".
                                if (successCode.equals(json.getString("code"))) {
                                    FragmentContainerActivity.contentFragment = new ApplySubmitSuccessFragment();
                                    jumpActivity(FragmentContainerActivity.class);
                                    // "3" is published on success and "5" on each failure path, so
                                    // listeners on "apply_btn_status" can update their button.
                                    ObserverHub.getInstance("apply_btn_status").notifyObservers("3");
                                } else {
                                    showToast(json.getString("msg"));
                                    ObserverHub.getInstance("apply_btn_status").notifyObservers("5");// 提交失败
                                }

                                // The card list refresh and finish run for both code outcomes, but
                                // not when the response fails to parse; in that case the activity
                                // stays open.
                                ObserverHub.getInstance("card_list_refresh").notifyObservers(null);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ObserverHub.getInstance("apply_btn_status").notifyObservers("5");// 提交失败
                            }
                            // Runs after both the parsed and the unparsable outcome, so the
                            // temporary copy is removed in every data case.
                            deleteLocalFile(imgPathAfterCompress);
                        }

                        @Override
                        public void onErrorReceived(ResultCode result) {
                            dismissProgress();
                            submitDialog.dismiss();
                            ObserverHub.getInstance("apply_btn_status").notifyObservers("5");// 提交失败
                            deleteLocalFile(imgPathAfterCompress);
                        }
                    };
                    // Sends the card id, account, holder name, the current city's Chinese name, an
                    // empty string, the bank name and the attachment list.
                    new UserCenterRequest().applyCoupon(applyHandler,
                            cardDetail.getId(),
                            account,
                            userName,
                            AppConfig.getCurrentCity().getNameCn(),
                            "",
                            bankName,
                            attachments);

                }

            }, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Analytics.onEvent(ApplyUseCouponActivity.this, "我的_卡券包_返现_", "My_KaQuan_Apply_Clear", "取消");
                }
            }, account, userName, bankName);
        }

    }

    /**
     * Kept in a field so the request callbacks can close the confirmation dialog after the
     * response.
     */
    private Dialog submitDialog;

    /**
     * Checks run in order and the first failure shows its message and returns false. For example,
     * an 18-character account stops at the length check before the name is looked at. An unchecked
     * agreement opens a dialog instead of a toast.
     */
    private boolean validateForm(String account, String userName, String IDcardNo) {
        if (TextUtils.isEmpty(account)) {
            showToast("请先填写银行卡号");
            return false;
        }
        // The emptiness test repeats the previous check, so in effect any account shorter than 19
        // characters fails here.
        if (!TextUtils.isEmpty(account) && account.length() < 19) {
            showToast("您输入的银行借记卡号没满19位，请确认");
            return false;
        }

        if (TextUtils.isEmpty(userName)) {
            showToast("请先填写持卡人姓名");
            return false;
        }

        // Any non-empty third argument turns on the photo requirement and then the agreement
        // requirement.
        if (!TextUtils.isEmpty(IDcardNo)) {
            if (noPhoto) {
                showToast("请先上传持卡人身份证正面照");
                return false;
            } else if (!readAndAgree.isChecked()) {
                showAgreementDialog();
                return false;
            }
        }

        return true;
    }

    /**
     * 照片文件将保存到的路径
     */
    private File imagePath;
    /**
     * Derived from imagePath in showPhotoChooser; it is written by savePhotoToFile, uploaded, and
     * deleted by the request callbacks.
     */
    private String imgPathAfterCompress;

    /**
     * Re-decodes photoPath through BitmapUtils, rotates it by the angle that showPhoto recorded,
     * and writes it as PNG to imgPathAfterCompress. It returns false only when external storage is
     * not mounted or not writable. PNG is lossless, so the quality value 90 has no effect.
     */
    private boolean savePhotoToFile() {

        boolean success = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && Environment.getExternalStorageDirectory().canWrite()) {

            BitmapUtils.getInstance();
            thumbnail = BitmapUtils.decodeBitmap(photoPath, 101, 101);

            try {
                FileOutputStream out = new FileOutputStream(imgPathAfterCompress);
                thumbnail = rotateBitmap(angle, thumbnail);
                thumbnail.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            success = true;
        } else {
            showToast("内存储存已满");
        }

        return success;
    }

    /**
     * Deletes the file only when storage is mounted and the storage directory reports canExecute,
     * and returns File.delete's result; the callers ignore it.
     */
    private boolean deleteLocalFile(String fileName) {
        boolean success = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canExecute()) {

            File file = new File(fileName);
            success = file.delete();
        }

        return success;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled camera or picker leaves photoPath and noPhoto
        // unchanged.
        if (resultCode == -1) {// 选择结果
            switch (requestCode) {
                // The camera wrote to imagePath through EXTRA_OUTPUT, so the path comes from the
                // field set in showPhotoChooser rather than from the result Intent.
                case 0: // 拍照
                    noPhoto = false;
                    photoPath = imagePath.getAbsolutePath();
                    showPhoto(photoPath);
                    break;
                case 1: // 查找照片
                    Uri uri = data.getData();
                    // "%3A" is the percent-encoded colon; decoding it lets the document-id check
                    // and split below find a literal colon.
                    if (uri.toString().contains("%3A")) {
                        String str = uri.toString().replace("%3A", ":");
                        uri = Uri.parse(str);
                    }
                    // Build.VERSION.SDK is the API level as a string; from level 19 the picker can
                    // return document URIs, which cannot be queried for DATA directly.
                    if (NumberUtils.parseInt(Build.VERSION.SDK) >= 19) {
                        // A document id such as "image:42" is looked up by _ID in the external
                        // images table; any other URI is queried for its DATA column directly.
                        if (DocumentsContract.isDocumentUri(this, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
                            // 如果是document类型的uri，则通过document id处理
                            String docId = DocumentsContract.getDocumentId(uri);
                            String selection = MediaStore.Images.Media._ID + "=?";
                            // The part of the document id after the first colon is used as the
                            // MediaStore _ID. Ids without a colon take the plain query
                            // below.
                            String[] selectionArgs = {docId.split(":")[1]};
                            String[] projection = {MediaStore.Images.Media.DATA};
                            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								    projection, selection, selectionArgs, null);
                            int column_index = cursor.getColumnIndex(projection[0]);
                            // If no row matches, the pick is ignored and the previous photo stays.
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                return;
                            }
                            photoPath = cursor.getString(column_index);
                            cursor.close();
                        } else {
                            // 获取到系统指定的一个字段
                            String[] proj = {MediaStore.Images.Media.DATA};
                            // 获取SDcard中数据。查询字段为MediaStore.Images.Media.DATA，得到的是SDCard中该图片存在的绝对路径
                            Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
                            // 返回一个索引。查询到的数据是通过索引来实现的
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // 在获取图片数据之前，必须调用 moveToFirst()方法。
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                return;
                            }
                            // 获取路径选择获取
                            photoPath = cursor.getString(column_index);
                            cursor.close();
                        }
                    } else {
                        // 获取到系统指定的一个字段
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // 获取SDcard中数据。查询字段为MediaStore.Images.Media.DATA，得到的是SDCard中该图片存在的绝对路径
                        Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
                        // 返回一个索引。查询到的数据是通过索引来实现的
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // 在获取图片数据之前，必须调用 moveToFirst()方法。
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            return;
                        }
                        // 获取路径选择获取
                        photoPath = cursor.getString(column_index);
                        cursor.close();
                    }

                    // Reached only when a row was found; every branch that finds no row returns
                    // earlier and keeps the previous photo.
                    noPhoto = false;
                    showPhoto(photoPath);

                    break;
            }
        }

    }

    /**
     * Returns a new bitmap drawn through a rotation matrix with filtering on; 90 or 270 degrees
     * swaps the dimensions, so 300x400 becomes 400x300. The angle is also printed to standard
     * output.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * 照片的旋转角度
     */
    private int angle;
    /**
     * Holds the decoded and rotated bitmap while savePhotoToFile compresses it.
     */
    private Bitmap thumbnail;

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Mirrored or transposed orientations, a
     * missing tag and an IOException all give 0.
     */
    public static int readExifRotation(String path) {
        int degree = 0;
        ExifInterface exif;

        try {
            exif = new ExifInterface(path);
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (exifRotation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    private void showPhoto(String path) {
        // Two-pass decode: the first pass reads only the dimensions into options, and the second
        // decodes pixels at the sample size computed from them.
        BitmapFactory.Options options = new BitmapFactory.Options();// 解析度，这控制就是把图片缩小
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // With no side limit and a cap of 40000 pixels, a 4000x3000 image gives sqrt(300) rounded
        // up to 18, which calculateInSampleSize rounds to 24.
        options.inSampleSize = calculateInSampleSize(options, -1, 40000);
        options.inJustDecodeBounds = false;
        // 如果有旋转角度
        angle = readExifRotation(new File(path).getAbsolutePath());
        Bitmap bmap = BitmapFactory.decodeFile(path, options);
        bmap = rotateBitmap(angle, bmap);

        ((ImageView) findViewById(R.id.take_photo)).setImageBitmap(bmap);
        // Makes the delete button visible and wires it now that a photo is shown.
        bindDeleteListener();
    }

    /**
     * Sizes up to 8 are rounded up to a power of two, and larger sizes are rounded up to a
     * multiple of 8. For example 5 becomes 8, 2 stays 2, and 18 becomes (18+7)/8*8 = 24.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        if (initialSize <= 8) {
            int roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
            initialSize = roundedSize;
        } else {
            initialSize = (initialSize + 7) / 8 * 8;
        }

        return initialSize;
    }

    /**
     * lowerBound is the smallest factor that brings the pixel count under maxNumOfPixels:
     * ceil(sqrt(w*h/max)), or 1 without a cap. upperBound comes from minSideLength, or is 200 when
     * that is -1.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int lowerBound = 1;
        double imgWidth = options.outWidth;
        double imgHeight = options.outHeight;
        if (maxNumOfPixels != -1) {
            lowerBound = (int) Math.ceil(Math.sqrt(imgWidth * imgHeight / maxNumOfPixels));
        }
        int upperBound = minSideLength == -1 ? 200
                : (int) Math.min(Math.floor(imgWidth / minSideLength), Math.floor(imgHeight / minSideLength));

        // If the pixel cap needs more shrinking than the side limit allows, the pixel cap wins;
        // for example a 5000x5000 image with a cap of 100 needs 500, which is above 200.
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // Returns 1 only when neither limit is given.
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }

        // When a side limit is given and this point is reached, the side-based factor is returned
        // instead of the pixel-based one.
        if (minSideLength != -1) {
            lowerBound = upperBound;
        }
        return lowerBound;
    }

    /**
     * setOnClickListener replaces the previous listener, so calling this for each new photo keeps
     * just one handler; it performs the same reset as tapping a shown photo.
     */
    private void bindDeleteListener() {
        findViewById(R.id.delete).setVisibility(View.VISIBLE);
        findViewById(R.id.delete).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ImageView) findViewById(R.id.take_photo)).setImageDrawable(getResources()
                        .getDrawable(R.drawable.add_photo));
                noPhoto = true;
                findViewById(R.id.delete).setVisibility(View.GONE);
            }
        });
    }

    /**
     * 提示阅读返现免责声明
     */
    private void showAgreementDialog() {
        // Shows a single "好" button with no click handlers, so closing it only dismisses the
        // dialog and the checkbox stays unchecked.
        AppDialogs.getInstance().showTwoButtonDialog(this, "提示", "请先阅读返现免责声明，并同意", "好", null, null, null, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so a later "activity_exorder" notification does
        // not reach this destroyed activity.
        ObserverHub.getInstance("activity_exorder").removeObserver(exOrderListener);
    }
}
