// Stand-in for youth Banner 1.x (can't be had): a FrameLayout showing one image page at a time (drawn by the ImageLoader), paged by swipe and a Handler autoplay, with a dot indicator; written from the app's calls.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> pages = new ArrayList<ImageView>();
    private final LinearLayout indicator;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<Object>();
    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int indicatorGravity = BannerConfig.CENTER;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;
    private float downX;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            showPage(current + 1);
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new LinearLayout(context);
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    /**
     * The transformer argument is ignored, so pages switch by visibility with no animation, unlike
     * the library's banner, which applies the chosen page transformer to its pager.
     */
    public Banner setBannerAnimation(Transformer transformer) {
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner start() {
        handler.removeCallbacks(autoPlayTask);
        removeAllViews();
        pages.clear();
        indicator.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (Object path : images) {
            ImageView page = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), path, page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(page);
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            dot.setBackground(circle);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * density), (int) (8 * density));
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            indicator.addView(dot, lp);
        }
        int side = indicatorGravity == 5 ? Gravity.LEFT : indicatorGravity == 7 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        LayoutParams indicatorLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | side);
        indicatorLp.setMargins(0, 0, 0, (int) (10 * density));
        indicator.setVisibility(bannerStyle == BannerConfig.CIRCLE_INDICATOR && pages.size() > 1 ? VISIBLE : GONE);
        addView(indicator, indicatorLp);
        showPage(0);
        if (autoPlay && pages.size() > 1) handler.postDelayed(autoPlayTask, delayTime);
        return this;
    }

    private void showPage(int index) {
        if (pages.isEmpty()) return;
        current = (index % pages.size() + pages.size()) % pages.size();
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == current ? VISIBLE : GONE);
            indicator.getChildAt(i).setAlpha(i == current ? 1f : 0.4f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            // A swipe past the touch slop changes the page at once when the finger lifts, unlike
            // the library's pager, which follows the finger and scrolls to the next page.
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) showPage(dx < 0 ? current + 1 : current - 1);
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay && pages.size() > 1) handler.postDelayed(autoPlayTask, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }
}
