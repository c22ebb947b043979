// Stand-in for CityPicker (can't be had): a dialog with three wheels (province, city, district) over JsonArea's data; confirm passes the three names; written from the app's calls.
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.citypickerview.model.JsonArea;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18, textColor = Color.BLACK;
        private String titleTextColor = "#000000", confirmTextColor = "#000000";
        private String province = "", city = "", district = "";
        private boolean provinceCyclic = true, cityCyclic = true, districtCyclic = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int sp) {
            textSize = sp;
            return this;
        }

        public Builder titleTextColor(String color) {
            titleTextColor = color;
            return this;
        }

        // Accepted: the dialog keeps the system's dim behind it.
        public Builder backgroundPop(int color) {
            return this;
        }

        public Builder province(String name) {
            province = name;
            return this;
        }

        public Builder city(String name) {
            city = name;
            return this;
        }

        public Builder district(String name) {
            district = name;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        // Accepted: NumberPicker shows a fixed number of rows with its own spacing.
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public CityPicker build(List<JsonArea.Province> dataList) {
            return new CityPicker(this, dataList);
        }
    }

    private final Builder builder;
    private final List<JsonArea.Province> data;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder, List<JsonArea.Province> data) {
        this.builder = builder;
        this.data = data;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context context = builder.context;
        final NumberPicker provinces = wheel(context, builder.provinceCyclic);
        final NumberPicker cities = wheel(context, builder.cityCyclic);
        final NumberPicker districts = wheel(context, builder.districtCyclic);
        List<String> provinceNames = new ArrayList<String>();
        for (JsonArea.Province p : data) provinceNames.add(p.name);
        fill(provinces, provinceNames, builder.province);
        fill(cities, cityNames(provinces.getValue()), builder.city);
        fill(districts, districtNames(provinces.getValue(), cities.getValue()), builder.district);
        provinces.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fill(cities, cityNames(newVal), null);
            fill(districts, districtNames(newVal, 0), null);
        });
        cities.setOnValueChangedListener((picker, oldVal, newVal) ->
                fill(districts, districtNames(provinces.getValue(), newVal), null));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker p : new NumberPicker[]{provinces, cities, districts}) {
            wheels.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        TextView title = new TextView(context);
        title.setText("选择城市");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor(builder.titleTextColor));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setPadding(0, 24, 0, 24);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(wheels)
                .setNegativeButton("取消", (d, w) -> {
                    if (listener != null) listener.onCancel();
                })
                .setPositiveButton("确定", (d, w) -> {
                    if (listener != null) {
                        // This stub passes three names, while the library also passes a postal
                        // code as a fourth value.
                        listener.onSelected(pick(provinces), pick(cities), pick(districts));
                    }
                })
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(builder.confirmTextColor));
    }

    private NumberPicker wheel(Context context, boolean cyclic) {
        NumberPicker p = new NumberPicker(context);
        p.setTextColor(builder.textColor);
        p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                context.getResources().getDisplayMetrics()));
        p.setWrapSelectorWheel(cyclic);
        return p;
    }

    private List<String> cityNames(int province) {
        List<String> names = new ArrayList<String>();
        for (JsonArea.City c : data.get(province).cityList) names.add(c.name);
        return names;
    }

    private List<String> districtNames(int province, int city) {
        return data.get(province).cityList.get(city).areaList;
    }

    private static void fill(NumberPicker p, List<String> names, String preferred) {
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.size() - 1);
        p.setDisplayedValues(names.toArray(new String[0]));
        p.setValue(Math.max(0, names.indexOf(preferred)));
    }

    private static String pick(NumberPicker p) {
        return p.getDisplayedValues()[p.getValue()];
    }
}
