/*
 * Looks up three required children of the given root, a View under R.id.c and TextViews under
 * R.id.d and R.id.e, and keeps them with the root; the first absent one ends bind with a
 * NullPointerException.
 */
package com.dravorio.island.together.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;

/**
 * Binding for the no-ads dialog (layout l), bound on the dialog window's decor view.
 */
public final class LandDialogNoadsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View c;

  @NonNull
  public final TextView d;

  @NonNull
  public final TextView e;

  private LandDialogNoadsBinding(@NonNull View rootView, @NonNull View c, @NonNull TextView d, @NonNull TextView e) {
    this.rootView = rootView;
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
  public static LandDialogNoadsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of lookups decides the message: with d and e both missing, the exception names
      // d.
      id = R.id.c;
      View c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.d;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.e;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      return new LandDialogNoadsBinding(rootView, c, d, e);
    }
    // getResourceName turns the numeric ID into its name so the message is readable; it is called
    // only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
