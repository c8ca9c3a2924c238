/*
 * Holds the views of an inflated tutorial-complete dialog as final typed fields: a
 * ConfettiAnimLayout effect area, a title, a CalendarMedalProgressView, two LinearLayoutCompat
 * rows and the continue and retry buttons. inflate builds the tree from
 * nm_dialog_tutorial_complete_layout and passes it to bind, which can also wrap an existing tree.
 * bind looks up the seven children in order, stops at the first missing one and names it in a
 * NullPointerException; otherwise it builds the binding around the root ConstraintLayout. Unlike
 * the other dialog bindings here, no background or content view is looked up.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;
import com.app.brain.num.match.ui.CalendarMedalProgressView;
import com.app.brain.num.match.ui.ConfettiAnimLayout;

/**
 * View binding for layout R.layout.nm_dialog_tutorial_complete_layout: the end of the tutorial: continue or retry.
 */
public final class NmDialogTutorialCompleteLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The effect and progress views are the app's own classes. Their lookups assign to typed locals,
   * so a different view type under these ids fails with ClassCastException in bind.
   */
  @NonNull
  public final ConfettiAnimLayout effectView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final CalendarMedalProgressView progressView;

  /**
   * layoutStart and layoutStartTip share a type and sit next to each other in the constructor, so
   * swapping the two arguments would still compile.
   */
  @NonNull
  public final LinearLayoutCompat layoutStart;

  @NonNull
  public final LinearLayoutCompat layoutStartTip;

  @NonNull
  public final AppCompatButton btContinue;

  @NonNull
  public final AppCompatButton btRetry;

  /**
   * Each field is assigned once here and is final, so a binding keeps referring to the views of
   * the one tree it was built from.
   */
  public NmDialogTutorialCompleteLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConfettiAnimLayout effectView, @NonNull TextView tvTitle, @NonNull CalendarMedalProgressView progressView, @NonNull LinearLayoutCompat layoutStart, @NonNull LinearLayoutCompat layoutStartTip, @NonNull AppCompatButton btContinue, @NonNull AppCompatButton btRetry) {
    this.rootLayout = rootLayout;
    this.effectView = effectView;
    this.tvTitle = tvTitle;
    this.progressView = progressView;
    this.layoutStart = layoutStart;
    this.layoutStartTip = layoutStartTip;
    this.btContinue = btContinue;
    this.btRetry = btRetry;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootLayout;
  }

  @NonNull
  public static NmDialogTutorialCompleteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmDialogTutorialCompleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. Attaching is done with addView when asked,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.nm_dialog_tutorial_complete_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmDialogTutorialCompleteLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first lookup is effectView. id is set before each lookup, so a break leaves the id of
      // the first missing view, and views after it are never searched.
      id = R.id.effectView;
      ConfettiAnimLayout effectView = ViewBindings.findChildViewById(rootView, id);
      if (effectView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.progressView;
      CalendarMedalProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.layoutStart;
      LinearLayoutCompat layoutStart = ViewBindings.findChildViewById(rootView, id);
      if (layoutStart == null) {
        break missingId;
      }

      id = R.id.layoutStartTip;
      LinearLayoutCompat layoutStartTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutStartTip == null) {
        break missingId;
      }

      id = R.id.btContinue;
      AppCompatButton btContinue = ViewBindings.findChildViewById(rootView, id);
      if (btContinue == null) {
        break missingId;
      }

      id = R.id.btRetry;
      AppCompatButton btRetry = ViewBindings.findChildViewById(rootView, id);
      if (btRetry == null) {
        break missingId;
      }

      // rootView becomes rootLayout through a cast, so a root of any other type throws
      // ClassCastException here.
      return new NmDialogTutorialCompleteLayoutBinding((ConstraintLayout) rootView, effectView, tvTitle, progressView, layoutStart, layoutStartTip, btContinue, btRetry);
    }
    // The missing id is converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
