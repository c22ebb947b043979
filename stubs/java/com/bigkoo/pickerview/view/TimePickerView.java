// Stand-in for Android-PickerView (can't be had): a dialog with a DatePicker limited to the range; confirm passes the date (midnight); written from the app's calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Unlike the library, which passes the confirm button that was clicked, this stub passes its
 * DatePicker as the view in onTimeSelect.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar startDate, endDate;
    private final Integer cancelColor, submitColor;
    private Calendar date = Calendar.getInstance();
    private AlertDialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar startDate, Calendar endDate,
                          Integer cancelColor, Integer submitColor) {
        this.context = context;
        this.listener = listener;
        this.startDate = startDate;
        this.endDate = endDate;
        this.cancelColor = cancelColor;
        this.submitColor = submitColor;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void show() {
        final DatePicker picker = new DatePicker(context);
        if (startDate != null) picker.setMinDate(startDate.getTimeInMillis());
        if (endDate != null) picker.setMaxDate(endDate.getTimeInMillis());
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog = new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    listener.onTimeSelect(chosen.getTime(), picker);
                })
                .show();
        if (cancelColor != null) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        if (submitColor != null) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
