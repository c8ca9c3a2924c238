/*
 * Binds a small layout whose FrameLayout root holds a RelativeLayout and a TextView. Both are
 * found by id once in bind and kept in final fields. inflate builds the tree from R.layout.r and
 * delegates to bind, which throws naming the first id it cannot find.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;

public final class LandGameScaleTipBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RelativeLayout tipLayout;

  @NonNull
  public final TextView tipTextView;

  public LandGameScaleTipBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout tipLayout,
      @NonNull TextView tipTextView) {
    this.rootView = rootView;
    this.tipLayout = tipLayout;
    this.tipTextView = tipTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandGameScaleTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandGameScaleTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that bind always receives the inflated root itself. Asked to
    // attach, the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.r, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandGameScaleTipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.l;
      RelativeLayout tipLayout = ViewBindings.findChildViewById(rootView, id);
      if (tipLayout == null) {
        break missingId;
      }

      // Reached only after tipLayout was found. If both views are missing, the message reports
      // R.id.l, because lookups stop at the first failure.
      id = R.id.M0;
      TextView tipTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipTextView == null) {
        break missingId;
      }

      return new LandGameScaleTipBinding((FrameLayout) rootView, tipLayout, tipTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
