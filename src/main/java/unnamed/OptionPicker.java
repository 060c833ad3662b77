/*
 * Shows a sheet with one wheel, or two when a second option list is set, and reports the confirmed
 * positions to the builder's listener. setOptions and setSelectedOption only store values. show
 * builds a new sheet and dialog from them each time, so changes take effect on the next show. The
 * second wheel is refilled from column2 whenever the first wheel moves. The confirm button
 * dismisses the dialog before it calls the listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项选择器：一列（或两列联动）滚轮，点“确定”后把各列选中的位置交给监听。
 */
public class OptionPicker<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int textColor = Color.BLACK;
        private int accentColor = Color.parseColor("#ff3366");

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }
    }

    private final Builder builder;
    /**
     * Starts empty and is never null, since setOptions swaps a null list for an empty one.
     */
    private List<T> options1 = new ArrayList<T>();
    private List<? extends List<T>> options2;
    /**
     * Position the first wheel starts at when show builds it. It is overwritten with the confirmed
     * position, so reopening starts where the user last confirmed.
     */
    private int selected1;
    private Dialog dialog;

    public OptionPicker(Builder builder) {
        this.builder = builder;
    }

    public void setOptions(List<T> options1) {
        setOptions(options1, null);
    }

    public void setOptions(List<T> options1, List<? extends List<T>> options2) {
        this.options1 = options1 == null ? new ArrayList<T>() : options1;
        this.options2 = options2;
    }

    public void setSelectedOption(int option1) {
        selected1 = option1;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        PickerSheet sheet = new PickerSheet(builder.context, builder.accentColor);
        final WheelPicker wheel1 = sheet.addWheel(options1, selected1);

        // An empty second list counts as none, so only one wheel is shown and the listener gets 0
        // as the second position.
        final WheelPicker wheel2 = options2 == null || options2.isEmpty() ? null : sheet.addWheel(column2(selected1), 0);
        if (wheel2 != null) {
            wheel1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                @Override
                public void onItemSelected(WheelPicker picker, Object data, int position) {
                    wheel2.setData(column2(position));
                    // The second wheel goes back to its first item whenever the first wheel
                    // changes, since the old position may not exist in the new list.
                    wheel2.setSelectedItemPosition(0);
                }
            });
        }

        dialog = sheet.createDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected1 = wheel1.getSelectedItemPosition();
                int second = wheel2 == null ? 0 : wheel2.getSelectedItemPosition();
                dialog.dismiss();
                if (builder.listener != null) {
                    // The third position is always 0, as there is never a third wheel.
                    builder.listener.onOptionsSelect(selected1, second, 0, v);
                }
            }
        });
        dialog.show();
    }

    /** The second column follows the first when it has one list per first-column item, else it is the one list given. */
    private List<T> column2(int position) {
        if (options2 == null || options2.isEmpty()) {
            return new ArrayList<T>();
        }
        // With three inner lists, position 2 gets the third one. With only one inner list,
        // positions 1 and 2 fall back to that first list.
        return options2.size() > position ? options2.get(position) : options2.get(0);
    }
}
