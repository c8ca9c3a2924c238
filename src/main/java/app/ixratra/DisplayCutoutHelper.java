package app.ixratra;

import android.view.WindowManager;

/**
 * 刘海屏（DisplayCutout）辅助工具类。
 */
public final class DisplayCutoutHelper {

    /** 设置窗口在刘海区域的布局模式。 */
    public static void setCutoutMode(android.view.WindowManager.LayoutParams params, int mode) {
        // The field exists only from API level 28, so older platforms cannot run this line.
        params.layoutInDisplayCutoutMode = mode;
    }
}
