/*
 * Finds nine required children under the given root in a fixed order and keeps them as final
 * fields next to the root: head and sync images, a dot view, three SwitchViews and three
 * TextViews. The first lookup that comes back null stops bind, which throws naming that view's
 * resource ID, so a binding is never returned partly filled.
 */
package com.dravorio.island.together.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;
import com.dravorio.island.together.ui.SwitchView;

/**
 * Binding for the settings dialog (layout n), bound on the dialog window's decor view.
 */
public final class LandDialogSettingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivSync;

  @NonNull
  public final View redDot;

  @NonNull
  public final SwitchView switchMusic;

  @NonNull
  public final SwitchView switchShock;

  @NonNull
  public final SwitchView switchTheme;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSync;

  @NonNull
  public final TextView tvUid;

  /**
   * Private, so bind is the only way to build one and its null checks cannot be skipped.
   */
  private LandDialogSettingBinding(@NonNull View rootView, @NonNull ImageView ivHead, @NonNull ImageView ivSync, @NonNull View redDot, @NonNull SwitchView switchMusic, @NonNull SwitchView switchShock, @NonNull SwitchView switchTheme, @NonNull TextView tvName, @NonNull TextView tvSync, @NonNull TextView tvUid) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.ivSync = ivSync;
    this.redDot = redDot;
    this.switchMusic = switchMusic;
    this.switchShock = switchShock;
    this.switchTheme = switchTheme;
    this.tvName = tvName;
    this.tvSync = tvSync;
    this.tvUid = tvUid;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LandDialogSettingBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, on break, it names the missing view; with land_iv_head and
    // land_tv_uid both absent, the message names land_iv_head, the first one tried.
    int id;
    missingId: {
      id = R.id.land_iv_head;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.land_iv_sync;
      ImageView ivSync = ViewBindings.findChildViewById(rootView, id);
      if (ivSync == null) {
        break missingId;
      }

      id = R.id.land_red_dot;
      View redDot = ViewBindings.findChildViewById(rootView, id);
      if (redDot == null) {
        break missingId;
      }

      // Field names do not follow the IDs here: switchMusic is read from R.id.w0, switchShock from
      // R.id.k0 and switchTheme from R.id.o0.
      id = R.id.w0;
      // If the view under this ID is not a SwitchView, this assignment throws ClassCastException
      // instead of taking the missing-view path.
      SwitchView switchMusic = ViewBindings.findChildViewById(rootView, id);
      if (switchMusic == null) {
        break missingId;
      }

      id = R.id.k0;
      SwitchView switchShock = ViewBindings.findChildViewById(rootView, id);
      if (switchShock == null) {
        break missingId;
      }

      id = R.id.o0;
      SwitchView switchTheme = ViewBindings.findChildViewById(rootView, id);
      if (switchTheme == null) {
        break missingId;
      }

      id = R.id.land_tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.land_tv_sync;
      TextView tvSync = ViewBindings.findChildViewById(rootView, id);
      if (tvSync == null) {
        break missingId;
      }

      id = R.id.land_tv_uid;
      TextView tvUid = ViewBindings.findChildViewById(rootView, id);
      if (tvUid == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed, so every field of the new binding is
      // non-null.
      return new LandDialogSettingBinding(rootView, ivHead, ivSync, redDot, switchMusic, switchShock, switchTheme, tvName, tvSync, tvUid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
