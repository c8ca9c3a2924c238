/*
 * Holds the views of an inflated settings dialog as final typed fields: a background, a content
 * column, a back image, two SwitchView toggles and six action buttons. inflate builds the tree
 * from nm_dialog_setting_layout and passes it to bind, and bind may also wrap an existing tree.
 * bind finds the eleven children by id in declaration order, abandons the search at the first one
 * absent and reports it by resource name. Only a complete set reaches the constructor, and getRoot
 * and getRootLayout both return the root ConstraintLayout.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;
import com.app.brain.num.match.ui.SwitchView;

/**
 * View binding for layout R.layout.nm_dialog_setting_layout: the settings: two switches and the row of actions.
 */
public final class NmDialogSettingLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View viewBg;

  @NonNull
  public final LinearLayoutCompat layoutContent;

  /**
   * Typed as AppCompatImageView, unlike the AppCompatButton fields below, so only ImageView
   * methods are available on it.
   */
  @NonNull
  public final AppCompatImageView btBack;

  /**
   * Both switches use the app's SwitchView class. bind assigns the lookup to a typed local, so
   * another view type under these ids throws ClassCastException there.
   */
  @NonNull
  public final SwitchView switchSound;

  @NonNull
  public final SwitchView switchVibration;

  @NonNull
  public final AppCompatButton btClose;

  @NonNull
  public final AppCompatButton btShare;

  @NonNull
  public final AppCompatButton btRate;

  @NonNull
  public final AppCompatButton btRestart;

  @NonNull
  public final AppCompatButton btFeedback;

  @NonNull
  public final AppCompatButton btPrivacy;

  /**
   * Takes the views in the same order bind finds them. Several arguments share the AppCompatButton
   * type, so swapping two of them still compiles and silently binds the wrong button.
   */
  public NmDialogSettingLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull View viewBg, @NonNull LinearLayoutCompat layoutContent, @NonNull AppCompatImageView btBack, @NonNull SwitchView switchSound, @NonNull SwitchView switchVibration, @NonNull AppCompatButton btClose, @NonNull AppCompatButton btShare, @NonNull AppCompatButton btRate, @NonNull AppCompatButton btRestart, @NonNull AppCompatButton btFeedback, @NonNull AppCompatButton btPrivacy) {
    this.rootLayout = rootLayout;
    this.viewBg = viewBg;
    this.layoutContent = layoutContent;
    this.btBack = btBack;
    this.switchSound = switchSound;
    this.switchVibration = switchVibration;
    this.btClose = btClose;
    this.btShare = btShare;
    this.btRate = btRate;
    this.btRestart = btRestart;
    this.btFeedback = btFeedback;
    this.btPrivacy = btPrivacy;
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
  public static NmDialogSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmDialogSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that bind receives the layout's root and not the
    // parent. With attachToParent true, parent must be non-null because addView is then called on
    // it.
    View root = inflater.inflate(R.layout.nm_dialog_setting_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmDialogSettingLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it identifies the missing view.
    int id;
    missingId: {
      id = R.id.viewBg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayoutCompat layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.btBack;
      AppCompatImageView btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      // The two switch lookups sit between btBack and the buttons. A layout missing both switches
      // reports only switchSound, because the search stops at the first gap.
      id = R.id.switchSound;
      SwitchView switchSound = ViewBindings.findChildViewById(rootView, id);
      if (switchSound == null) {
        break missingId;
      }

      id = R.id.switchVibration;
      SwitchView switchVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchVibration == null) {
        break missingId;
      }

      id = R.id.btClose;
      AppCompatButton btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.btShare;
      AppCompatButton btShare = ViewBindings.findChildViewById(rootView, id);
      if (btShare == null) {
        break missingId;
      }

      id = R.id.btRate;
      AppCompatButton btRate = ViewBindings.findChildViewById(rootView, id);
      if (btRate == null) {
        break missingId;
      }

      id = R.id.btRestart;
      AppCompatButton btRestart = ViewBindings.findChildViewById(rootView, id);
      if (btRestart == null) {
        break missingId;
      }

      id = R.id.btFeedback;
      AppCompatButton btFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btFeedback == null) {
        break missingId;
      }

      id = R.id.btPrivacy;
      AppCompatButton btPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btPrivacy == null) {
        break missingId;
      }

      // The rootView cast assumes the layout's root is a ConstraintLayout. Any other root throws
      // ClassCastException here, after all eleven lookups have passed.
      return new NmDialogSettingLayoutBinding((ConstraintLayout) rootView, viewBg, layoutContent, btBack, switchSound, switchVibration, btClose, btShare, btRate, btRestart, btFeedback, btPrivacy);
    }
    // Only reached via break missingId. The NullPointerException message carries the resource name
    // of the first absent view rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
