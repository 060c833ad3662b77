package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.List;

/**
 * The bottom dialog of OptionPicker and WheelDatePicker: a “确定” bar in the accent colour above a
 * row of wheels of equal width.
 */
class PickerSheet {

    private final Context context;
    private final LinearLayout root;
    private final TextView confirm;
    private final LinearLayout wheels;

    PickerSheet(Context context, int accentColor) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextColor(accentColor);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirm.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        int pad = DensityUtil.dip2pxExact(context, 12);
        confirm.setPadding(pad, pad, pad, pad);
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A new wheel of the items, at the given position, at the end of the row. */
    WheelPicker addWheel(List<?> items, int selected) {
        WheelPicker wheel = new WheelPicker(context);
        wheel.setData(items);
        wheel.setSelectedItemPosition(selected);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The dialog, not yet shown; a tap on “确定” runs onConfirm. */
    Dialog createDialog(View.OnClickListener onConfirm) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        confirm.setOnClickListener(onConfirm);
        return dialog;
    }
}
