package com.cyvanix.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.cyvanix.framework.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

public class Tools {
    private static long lastClickTime;

    /** The asset of that name, or null when there is none. */
    public static InputStream getAssetsInputSteam(String name) {
        try {
            return BaseApplication.getContext().getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }

    /** True while the last accepted click is less than 500 ms ago, so the caller drops this one. */
    public static boolean cantOnclik() {
        return cantOnclik(500);
    }

    public static boolean cantOnclik(int interval) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < interval) return true;
        lastClickTime = now;
        return false;
    }

    /** Dims the view while it is pressed; with scale it also shrinks a little. */
    public static void setOnclickBackground(View view, final boolean scale) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.7f);
                    if (scale) { v.setScaleX(0.95f); v.setScaleY(0.95f); }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    break;
            }
            return false;
        });
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                BaseApplication.getContext().getResources().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                BaseApplication.getContext().getResources().getDisplayMetrics());
    }

    public static String getResString(int id) {
        return BaseApplication.getContext().getString(id);
    }

    /** Opens a mail app on a feedback message with the given subject and text. */
    public static void feedback(Context context, String title, String desc, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, desc);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }
}
