/*
 * Binds a LinearLayout root and one LinearLayoutCompat child, found by R.id.h0, into a typed
 * holder. inflate creates the tree from R.layout.A and delegates to bind, which either returns the
 * holder or throws, naming the missing child.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;

public final class LandViewOtherGamePluginsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayoutCompat pluginList;

  public LandViewOtherGamePluginsBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayoutCompat pluginList) {
    this.rootLayout = rootLayout;
    this.pluginList = pluginList;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LandViewOtherGamePluginsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout parameters, so the root's own layout
    // attributes are dropped until a caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandViewOtherGamePluginsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the view manually when requested. attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.A, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandViewOtherGamePluginsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.h0;
      LinearLayoutCompat pluginList = ViewBindings.findChildViewById(rootView, id);
      if (pluginList == null) {
        break missingId;
      }

      // The root is a plain LinearLayout while its child is a LinearLayoutCompat. The cast throws
      // ClassCastException if the root is any other type.
      return new LandViewOtherGamePluginsBinding((LinearLayout) rootView, pluginList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
