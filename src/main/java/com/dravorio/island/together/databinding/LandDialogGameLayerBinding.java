/*
 * Binds four required children found under the given root (two TextViews, a plain View and a
 * RecyclerView), checking them in a fixed order and throwing on the first one absent; no adapter
 * or layout manager is set on the RecyclerView here.
 */
package com.dravorio.island.together.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;

/**
 * Binding for the save point dialog (layout h), bound on the dialog window's decor view.
 */
public final class LandDialogGameLayerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView b;

  @NonNull
  public final TextView c;

  @NonNull
  public final View d;

  /**
   * Bound as found; any layout manager or adapter comes from the caller.
   */
  @NonNull
  public final RecyclerView e;

  private LandDialogGameLayerBinding(@NonNull View rootView, @NonNull TextView b, @NonNull TextView c, @NonNull View d, @NonNull RecyclerView e) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LandDialogGameLayerBinding bind(@NonNull View rootView) {
    // Left holding the last ID tried, which is the missing one when the block is exited by break.
    int id;
    missingId: {
      id = R.id.b;
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.c;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.d;
      View d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.e;
      // A view under R.id.e that is not a RecyclerView throws ClassCastException at this
      // assignment, not the missing-view error.
      RecyclerView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      return new LandDialogGameLayerBinding(rootView, b, c, d, e);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
