/*
 * Holds the root and one required child under R.id.b, which bind finds with a single lookup; a
 * missing child makes bind throw instead of returning a binding with a null field.
 */
package com.dravorio.island.together.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;

/**
 * Binding for the reset and game mode dialog (layout m), bound on the dialog window's decor view.
 */
public final class LandDialogResetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View b;

  private LandDialogResetBinding(@NonNull View rootView, @NonNull View b) {
    this.rootView = rootView;
    this.b = b;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LandDialogResetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.b;
      // Typed as View, so any view class under R.id.b is accepted without a cast failure.
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      return new LandDialogResetBinding(rootView, b);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
