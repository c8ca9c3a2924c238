/*
 * Wraps an already inflated view: bind finds the one required TextView under the given root and
 * keeps both, and getRoot hands that same root back.
 */
package com.dravorio.island.together.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;

/**
 * Binding for the ad countdown dialog (layout c), bound on the dialog window's decor view.
 */
public final class LandDialogAdHeadldLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView b;

  private LandDialogAdHeadldLayoutBinding(@NonNull View rootView, @NonNull TextView b) {
    this.rootView = rootView;
    this.b = b;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LandDialogAdHeadldLayoutBinding bind(@NonNull View rootView) {
    // id always holds the ID just looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.b;
      // A view with this ID but of another type fails the generic cast with a ClassCastException
      // rather than reaching this null check.
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      return new LandDialogAdHeadldLayoutBinding(rootView, b);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
