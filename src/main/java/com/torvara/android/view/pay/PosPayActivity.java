/*
 * Shows a payment barcode for a POS terminal to scan, and polls the server until the trade is
 * reported paid. initView reads the trade number, barcode and price from the intent, draws the
 * barcode as a CODE_128 bitmap into both the portrait and landscape views, and turns the window
 * brightness to full. Polling lives on businessHandler: onResume posts pollTask, each run sends a
 * state request and reposts itself two seconds later, and onStop removes it. A paid reply stops
 * polling, shows the server message and closes the page. The back key and the title's back button
 * ask for confirmation before leaving.
 */
package com.torvara.android.view.pay;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.ResultCode;

/**
 * Pos支付Activity
 */
public class PosPayActivity extends BaseActivity implements View.OnClickListener {
	
	private DxlTitleView titleView;

	private ImageView barcodeImage;
	private TextView barcodeText;
	private TextView priceText;
	
	/**
	 * 横屏界面的组件
	 */
	private ImageView horizontalBarcodeImage;
	private TextView horizontalBarcodeText;
	private View horizontalLayout;
	private View verticalLayout;
	
	private String tradeNo;
	private String barcode;
	private String price;
	
	private final int pollIntervalMs = 2000;
	private HomeApi paymentPoller = new HomeApi();
	// 从服务端查询该流水号的支付状态
	private Runnable pollTask = new Runnable() {
		
		@Override
		public void run() {
			// businessHandler is passed as the receiver of the reply. The repost does not wait for
			// that reply, so a request goes out every two seconds until removeCallbacks runs.
			paymentPoller.getPayState(businessHandler, tradeNo);
			businessHandler.postDelayed(pollTask, 2000L);
		}
	};
	
	@Override
	public Object initAnalyticsScreenName() {
		return "PosPayActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_pos_pay);
		
		verticalLayout = findViewById(R.id.vertical_layout);
		titleView = (DxlTitleView) findViewById(R.id.title_view);
		barcodeImage = (ImageView) findViewById(R.id.barcode_image);
		horizontalBarcodeImage = (ImageView) findViewById(R.id.horizontal_barcode_image);
		barcodeText = (TextView) findViewById(R.id.barcode_text);
		priceText = (TextView) findViewById(R.id.price_text);
		horizontalBarcodeText = (TextView) findViewById(R.id.horizontal_barcode_text);
		horizontalLayout = findViewById(R.id.horizontal_layout);

		// The trade number must be read before onResume starts polling, because pollTask sends it
		// with every request.
		tradeNo = getIntent().getStringExtra("key_trade_no");
		barcode = getIntent().getStringExtra("key_barcode");
		price = getIntent().getStringExtra("key_price");
		
		// The current orientation picks which of the two layouts is shown. The other one keeps the
		// layout's own visibility.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			horizontalLayout.setVisibility(View.VISIBLE);
		} else {
			verticalLayout.setVisibility(View.VISIBLE);
		}
		
		try {
			// If encoding throws, nothing in this block runs: no image, barcode text or price is
			// shown and brightness stays unchanged, but polling still starts in onResume.
			Bitmap barcodeBitmap = createBarcodeBitmap(barcode);
			BitmapDrawable drawable = new BitmapDrawable(getResources(), barcodeBitmap);
			// One drawable backs both image views, so the two orientations show the same bitmap.
			barcodeImage.setBackgroundDrawable(drawable);
			horizontalBarcodeImage.setBackgroundDrawable(drawable);
			barcodeImage.setOnClickListener(this);
			barcodeText.setText(barcode);
			horizontalBarcodeText.setText(barcode);
			priceText.setText("¥" + price);
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// BRIGHTNESS_OVERRIDE_FULL applies to this window only, while it is showing.
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
			getWindow().setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		bindListeners();
	}
	
	private void stopPolling() {
		businessHandler.removeCallbacks(pollTask);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The first state request goes out two seconds after the page becomes visible. onStop
		// cancels any pending run.
		businessHandler.postDelayed(pollTask, 2000L);
	}

	@Override
	protected void onStop() {
		stopPolling();
		
		super.onStop();
	}

	private void bindListeners() {
		titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
			
			@Override
			public boolean onLeftClick() {
				showExitDialog();
				return true;
			}
			
			@Override
			public void onRightClick1() {
			}
			
			@Override
			public void onRightClick2() {
			}
		});
		
		horizontalLayout.setOnClickListener(this);
	}

	private void showExitDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		// Reuses the call-phone dialog layout with its message hidden and the title given 30dp
		// margins. The left button closes the payment page and the right one only dismisses the
		// dialog.
		View view = LayoutInflater.from(this).inflate(R.layout.hc_call_phone_dialog_layout, null);
		dialog.setContentView(view);
		
		TextView title = (TextView) view.findViewById(R.id.title);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();
		lp.topMargin = DensityUtil.dipToPx(this, 30.0F);
		lp.bottomMargin = DensityUtil.dipToPx(this, 30.0F);
		title.setText("是否结束支付?");
		
		View message = view.findViewById(R.id.message);
		message.setVisibility(View.GONE);
		
		Button leftButton = (Button) view.findViewById(R.id.leftBtn);
		Button rightButton = (Button) view.findViewById(R.id.rightBtn);
		
		leftButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finishActivity();
			}
		});
		
		rightButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setCancelable(true);
		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		
		switch (keyCode) {
		// 截获返回按钮
		case KeyEvent.KEYCODE_BACK:
			// Back never closes the page directly. Only the dialog's left button does.
			showExitDialog();
			consumed = true;
			break;

		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		
		return consumed;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.barcode_image:
			// Tapping the portrait barcode forces landscape, and tapping the landscape layout
			// forces portrait again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case R.id.horizontal_layout:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			break;
		}
	}

	public Bitmap createBarcodeBitmap(String barcodeContent) throws WriterException {
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		// The size is read back from the matrix rather than assumed to be 500 by 200. Set modules
		// become opaque black, and the rest stay 0, which is fully transparent. For example, a
		// module at x=3, y=1 in a 500-wide matrix lands at index 503.
		BitMatrix bitMatrix = multiFormatWriter.encode(barcodeContent, BarcodeFormat.CODE_128, 500, 200);
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		int[] pixels = new int[width * height];
		
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (bitMatrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	
	private BusinessHandler businessHandler = new BusinessHandler(this) {
		
		@Override
		public void onErrorReceived(ResultCode resultCode) {
		}
		
		@Override
		public void onDataReceived(Object data) {
			// Payment counts as done only when the outer code is "1" and the JSON in its data also
			// has code "1". Any other reply, an ignored error or a JSONException leaves polling
			// running.
			if (data instanceof CodeMsgModel) {
				CodeMsgModel codeMsgModel = (CodeMsgModel) data;
				if ("1".equals(codeMsgModel.getCode())) {
					try {
						JSONObject jsonObject = new JSONObject(codeMsgModel.getData());
						if ("1".equals(jsonObject.optString("code"))) {
							// Polling is stopped before the page closes so that no further request
							// is posted.
							stopPolling();
							showToast(jsonObject.optString("msg"));
							finishActivity();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
}
