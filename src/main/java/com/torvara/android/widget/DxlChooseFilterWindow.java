/*
 * Filter chooser panel: it inflates a dialog layout, holding a grid of text choices and OK and
 * Cancel buttons, into itself on a light grey background. Callers chain the setters and then call
 * init, which builds a ChoiceAdapter over the items and wires the grid and the buttons. Each grid
 * tap toggles the adapter's selection and stores the resulting values in multipleValue. OK hands
 * those values to the OnValuesSelectedListener. Both buttons notify their listeners and then
 * remove the dialog from this layout.
 */
package com.torvara.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvara.android.hoteljingxuan.R;

import java.util.List;

import unnamed.ChoiceAdapter;
import unnamed.DebouncedClickListener;

public class DxlChooseFilterWindow extends LinearLayout {
  private OnConfirmClickListener onConfirmClickListener;

  private OnCancelClickListener onCancelClickListener;

  private OnWindowClosedListener onWindowClosedListener;

  private OnFilterItemClickListener onFilterItemClickListener;

  private View dialogView;

  private ChoiceAdapter adapter;

  /**
   * Read by init for the grid's column count and for the short-list cut, so it must be set before
   * init.
   */
  private int numColumns;

  private List<String> allItems; // 所有项

  private List<String> currentItems; // 当前用显示项

  /**
   * Passed to the ChoiceAdapter when init builds it, so it must be set before init.
   */
  private String[] choiceRecords;

  /**
   * Values from the latest grid tap. It is null until an item is tapped, and OK then passes that
   * null on.
   */
  private String[] multipleValue;

  private boolean bIsSingle;

  /**
   * isMultiple and isClearAll are read on each tap, so changing them after init affects later
   * taps.
   */
  private boolean isMultiple;

  private boolean isClearAll = false;

  public DxlChooseFilterWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupView(context);
  }

  public DxlChooseFilterWindow(Context context) {
    this(context, null);
  }

  /**
   * Setters return this so that calls can be chained before init.
   */
  public DxlChooseFilterWindow setIsClearAll(boolean isClearAll) {
    this.isClearAll = isClearAll;
    return this;
  }

  public DxlChooseFilterWindow setIsMultiple(boolean isMultiple) {
    this.isMultiple = isMultiple;
    return this;
  }

  public DxlChooseFilterWindow setNumColumns(int numColumns) {
    this.numColumns = numColumns;
    return this;
  }

  public DxlChooseFilterWindow showSingleLine() {
    bIsSingle = true;
    return this;
  }

  public DxlChooseFilterWindow setChoiceRecords(String[] choiceRecords) {
    this.choiceRecords = choiceRecords;
    return this;
  }

  /**
   * Short mode applies only when isShort is true, numColumns is positive and there are more items
   * than columns. With 10 items and 4 columns, the grid first shows items 0 to 3 and a show-all
   * control.
   */
  public void init(final Activity mActivity, List<String> allItemList,
      final OnValuesSelectedListener listener, boolean isShort) {
    this.allItems = allItemList;
    if (isShort && numColumns > 0 && allItemList.size() > numColumns) {
      View show_all = dialogView.findViewById(R.id.show_all_item);
      show_all.setVisibility(View.VISIBLE);
      show_all.setOnClickListener(new DebouncedClickListener() {

        @Override
        public void onViewClick(View v) {
          v.setVisibility(View.GONE);
          // Switches the adapter to the full list. The adapter field is set by the three-argument
          // init called below, which has run before any tap can happen.
          currentItems = allItems;
          adapter.setItems(currentItems);
          adapter.notifyDataSetChanged();
        }
      });
      // subList returns a view backed by allItems, not a copy.
      this.currentItems = allItems.subList(0, numColumns); // 默认只显示指定列数的项目数量
    } else {
      this.currentItems = allItems; // 默认显示所有项目
    }
    this.init(mActivity, currentItems, listener);
  }

  public void init(final Activity mActivity, List<String> itemList,
      final OnValuesSelectedListener listener) {
    // Each call to init attaches new click listeners and a new adapter, replacing the earlier
    // ones.
    final Button okButton = (Button) dialogView.findViewById(R.id.btn_chose_ok);
    okButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Order is the values first, then confirm, then closed, all before the dialog is removed.
        if (listener != null) {
          listener.onValuesSelected(multipleValue);
        }
        if (onConfirmClickListener != null) {
          onConfirmClickListener.onConfirmClick(okButton);
        }
        if(onWindowClosedListener != null) {
          onWindowClosedListener.onWindowClosed(okButton);
        }
        // Removing all child views takes the dialog out of this layout, so the panel is empty
        // after OK or Cancel; dialogView still refers to the detached layout.
        removeAllViews();
      }
    });

    final Button cancelButton = (Button) dialogView.findViewById(R.id.btn_chose_cancle);
    cancelButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (onCancelClickListener != null) {
          onCancelClickListener.onCancelClick(cancelButton);
        }
        if(onWindowClosedListener != null) {
          onWindowClosedListener.onWindowClosed(cancelButton);
        }
        removeAllViews();
      }

    });
    final DxlGridView superShareIconGrid = (DxlGridView) dialogView.findViewById(R.id.chose_grid);
    superShareIconGrid.setNumColumns(numColumns);
    superShareIconGrid.setEnableMove(false);
    adapter = new ChoiceAdapter(itemList, mActivity, choiceRecords);
    superShareIconGrid.setAdapter(adapter);

    superShareIconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The selection is toggled before the filter listener runs and before the values are
        // collected, so both see the state after this tap.
        adapter.toggleSelection(position, isMultiple, isClearAll);

        if (onFilterItemClickListener != null) {
          onFilterItemClickListener.onFilterItemClick(parent, view, position, id);
        }

        // Multiple mode collects every selected value; single mode keeps only the tapped item's
        // text.
        if (isMultiple) {
          multipleValue = adapter.collectSelection(position);
        } else {
          multipleValue = new String[] { adapter.selectedText(position) };
        }
      }
    });
  }

  private void setupView(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    dialogView = inflater.inflate(R.layout.chosedialog, null);
    // The dialog is inflated without a parent, then added as this layout's only child.
    setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f0f0f0")));
    addView(dialogView);
  }

  /**
   * Shows or hides the dialog's button area.
   */
  public void showHeaderBtnView(boolean isShow) {
    dialogView.findViewById(R.id.dialog_opera).setVisibility(isShow ? VISIBLE : GONE);
  }

  public OnConfirmClickListener getOnConfirmClickListener() {
    return onConfirmClickListener;
  }

  public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
    this.onConfirmClickListener = onConfirmClickListener;
  }

  public OnCancelClickListener getOnCancelClickListener() {
    return onCancelClickListener;
  }

  public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
    this.onCancelClickListener = onCancelClickListener;
  }

  public OnWindowClosedListener getOnWindowClosedListener() {
    return onWindowClosedListener;
  }

  public void setOnWindowClosedListener(OnWindowClosedListener onWindowClosedListener) {
    this.onWindowClosedListener = onWindowClosedListener;
  }

  public OnFilterItemClickListener getOnFilterItemClickListener() {
    return onFilterItemClickListener;
  }

  public void setOnFilterItemClickListener(OnFilterItemClickListener onFilterItemClickListener) {
    this.onFilterItemClickListener = onFilterItemClickListener;
  }

  public static interface OnConfirmClickListener {
    public void onConfirmClick(View view);
  }

  public static interface OnCancelClickListener {
    public void onCancelClick(View view);
  }

  public static interface OnFilterItemClickListener {
    public void onFilterItemClick(AdapterView<?> parent, View view, int position, long id);
  }

  public static interface OnWindowClosedListener{
    public void onWindowClosed(View view);
  }

  /**
   * Receives the selection from OK; the array is null when no item has been tapped.
   */
  public static interface OnValuesSelectedListener{
    public void onValuesSelected(String[] values);
  }
}
