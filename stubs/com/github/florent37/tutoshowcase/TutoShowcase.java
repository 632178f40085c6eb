// A small replacement (stubs/) for the tutorial overlay library, with only the members the app
// calls: after the delay it lays the given layout over the activity, rings the given view, and a
// tap anywhere takes it away and calls onDismissed.
package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TutoShowcase {

    public interface Listener {
        void onDismissed();
    }

    private final Activity activity;
    private Listener listener;
    private int contentLayout;
    private boolean fitsSystemWindows;
    private int targetId;
    private String targetHint = "";
    private long delay;

    private TutoShowcase(Activity activity) {
        this.activity = activity;
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TutoShowcase setContentView(int layout) {
        contentLayout = layout;
        return this;
    }

    public TutoShowcase setFitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public TutoShowcase on(int viewId) {
        targetId = viewId;
        return this;
    }

    /** Marks the ringed view as one to swipe or scroll. */
    public TutoShowcase displayScrollable() {
        targetHint = "\u2195";
        return this;
    }

    public TutoShowcase delayed(int millis) {
        delay = millis;
        return this;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                attach();
            }
        }, delay);
    }

    private void attach() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xB3000000);
        overlay.setFitsSystemWindows(fitsSystemWindows);
        LayoutInflater.from(activity).inflate(contentLayout, overlay, true);
        View target = activity.findViewById(targetId);
        if (target != null) {
            int[] at = new int[2];
            target.getLocationInWindow(at);
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke(6, Color.WHITE);
            TextView mark = new TextView(activity);
            mark.setBackground(ring);
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            mark.setText(targetHint);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(target.getWidth(), target.getHeight());
            params.leftMargin = at[0];
            params.topMargin = at[1];
            overlay.addView(mark, params);
        }
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(overlay);
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
