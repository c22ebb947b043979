package com.selretro.molvmap.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 弹框基类：构造时载入 getView() 布局并交给 reader(context, view)。
 * Java so that subclasses may override reader with either nullability.
 */
public abstract class BasicDialog extends Dialog {

    public BasicDialog(Context context) {
        this(context, 0);
    }

    public BasicDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(getView(), null);
        setContentView(view);
        reader(context, view);
    }

    public abstract int getView();

    public abstract void reader(Context context, View view);
}
