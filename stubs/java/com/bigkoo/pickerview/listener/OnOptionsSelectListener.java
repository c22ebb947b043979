// Stand-in for Android-PickerView (can't be had): the options picker's choice callback; written from the app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
