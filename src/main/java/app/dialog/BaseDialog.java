/*
 * Wraps one android Dialog for a BasePageActivity and builds it lazily. The first call to build,
 * show, getWindow, findViewById or any helper that looks up a view creates the dialog, sets its
 * layout and runs the subclass hooks. show reapplies the cancel flags on every call, so they may
 * be changed between shows. The close view always dismisses the dialog, and the confirm view
 * dismisses it unless a confirm listener is set. Other wired views report to one shared view-click
 * listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.weltalia.page.BasePageActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A dialog window of a page: the layout fills a translucent full-screen window. The window is
 * made on first use; initView, initViews and bindClicks run once then, before the first show.
 * setupView and prepareShow show it too. The view with id N0 is the confirm button
 * (setOnConfirm / setOnConfirmClick), the one given to setCloseViewId closes it.
 */
public class BaseDialog {
    private final BasePageActivity pageActivity;
    private final int layoutId;
    private Dialog dialog;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * Read only while the dialog is first built, so setNeedsInit has an effect only before then.
     */
    private boolean needsInit = true;
    /**
     * Ids already wired by addClickView; a repeat call for the same id attaches nothing new.
     */
    private final List<Integer> clickIds = new ArrayList<>();
    private Function1<View, Unit> viewClickListener;
    /**
     * Read when the confirm view is clicked, not when it is wired, so setOnConfirm works before or
     * after the build.
     */
    private Function0<Unit> confirmListener;

    public BaseDialog(BasePageActivity pageActivity, int layoutId) {
        this.pageActivity = pageActivity;
        this.layoutId = layoutId;
    }

    private Dialog dialog() {
        if (dialog == null) {
            // The field is assigned before the hooks below run, so a hook that calls findViewById
            // or addClickView reuses this dialog instead of recursing into a second build.
            dialog = new Dialog(pageActivity.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(layoutId);
            // The window is stretched to fill the screen only after the content is set; a subclass
            // that returns false from isFullScreen keeps the window size the theme gives it.
            if (isFullScreen()) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
            initView();
            if (needsInit) {
                initViews();
            }
            bindClicks();
            // Looked up after bindClicks; a layout without this id gets no confirm handling.
            View confirm = dialog.findViewById(com.weltalia.together.R.id.N0);
            if (confirm != null) {
                confirm.setOnClickListener(v -> {
                    if (confirmListener != null) {
                        confirmListener.invoke();
                    } else {
                        dismiss();
                    }
                });
            }
        }
        return dialog;
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void bindClicks() {
    }

    public boolean isFullScreen() {
        return true;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public BaseDialog build() {
        dialog();
        return this;
    }

    public BaseDialog show() {
        Dialog d = dialog();
        // Both the overridable isCancelable and the field must allow cancelling. A subclass that
        // returns false from isCancelable keeps the dialog from being cancelled even after
        // setCancelable(true).
        d.setCancelable(isCancelable() && cancelable);
        d.setCanceledOnTouchOutside(canceledOnTouchOutside);
        d.show();
        return this;
    }

    /** Sets the views up and shows the dialog. */
    public BaseDialog setupView() {
        return show();
    }

    public void prepareShow() {
        show();
    }

    public void dismiss() {
        // Never builds the dialog, so before the first build, or while it is hidden, this does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public Context getContext() {
        return pageActivity.getContext();
    }

    public Window getWindow() {
        return dialog().getWindow();
    }

    public Window getWindows() {
        return getWindow();
    }

    @Nullable
    public <T extends View> T findViewById(int id) {
        return dialog().findViewById(id);
    }

    public void hideView(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** The view's clicks go to the listener of setOnViewClickListener. */
    public void addClickView(int id) {
        View view = findViewById(id);
        // A missing view leaves the id unrecorded, so a later call can still wire it once the view
        // exists.
        if (view != null && !clickIds.contains(id)) {
            clickIds.add(id);
            view.setOnClickListener(v -> {
                if (viewClickListener != null) {
                    viewClickListener.invoke(v);
                }
            });
        }
    }

    public void setOnViewClickListener(Function1<View, Unit> listener) {
        this.viewClickListener = listener;
    }

    public BaseDialog setOnConfirm(Function0<Unit> listener) {
        this.confirmListener = listener;
        return this;
    }

    public BaseDialog setOnConfirmClick(Function0<Unit> listener) {
        return setOnConfirm(listener);
    }

    public void setCloseViewId(int id) {
        View view = findViewById(id);
        if (view != null) {
            // Replaces any click listener the view already had, such as one from addClickView or
            // the confirm handler.
            view.setOnClickListener(v -> dismiss());
        }
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean getCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public boolean getCancelableOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.canceledOnTouchOutside = cancelableOnTouchOutside;
    }

    public boolean getNeedsInit() {
        return needsInit;
    }

    public void setNeedsInit(boolean needsInit) {
        this.needsInit = needsInit;
    }
}
