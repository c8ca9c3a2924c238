/*
 * Click listener whose onClick ignores every view, including null.
 */
package view;

import android.view.View;

/** 空实现的点击事件, 不做任何处理 */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) { }
}
