/*
 * Stand-in for the CSJ mediation test tool, com.bytedance.mtesttools.api, which no registry
 * serves. TogetherActivity.launchTestTools calls it; the stand-in has no test screens to open.
 */
package com.bytedance.mtesttools.api;

import android.content.Context;
import android.widget.ImageView;

public class TTMediationTestTool {
    public interface ImageCallBack {
        void loadImage(ImageView imageView, String url);
    }

    public static void launchTestTools(Context context, ImageCallBack callBack) {
    }
}
