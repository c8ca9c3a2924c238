/*
 * Checks in order that both required child views exist under the given root and exposes them as
 * plain Views; getRoot returns the root it was bound on.
 */
package com.dravorio.island.together.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;

/**
 * Binding for the download dialog (layout f), bound on the dialog window's decor view.
 */
public final class LandDialogDownloadBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View b;

  @NonNull
  public final View c;

  private LandDialogDownloadBinding(@NonNull View rootView, @NonNull View b, @NonNull View c) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LandDialogDownloadBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the shared error path, with id
    // still set to the ID that failed.
    missingId: {
      id = R.id.b;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      // Reached only when b was found; if b and c are both missing, the error names b, the first
      // one looked up.
      id = R.id.c;
      View c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      return new LandDialogDownloadBinding(rootView, b, c);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
