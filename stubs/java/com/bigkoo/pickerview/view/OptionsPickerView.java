// Stand-in for Android-PickerView (can't be had): a dialog with one wheel (NumberPicker) over the list; confirm passes the index as options1; written from the app's calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which passes the confirm button that was clicked, this stub passes its
 * NumberPicker wheel as the view in onOptionsSelect.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<? extends T> items = new ArrayList<T>();
    private String title;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<? extends T> items) {
        this.items = items;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void show() {
        final NumberPicker wheel = new NumberPicker(context);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        if (labels.length > 0) {
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
        }
        wheel.setWrapSelectorWheel(false);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> listener.onOptionsSelect(wheel.getValue(), 0, 0, wheel))
                .show();
    }
}
