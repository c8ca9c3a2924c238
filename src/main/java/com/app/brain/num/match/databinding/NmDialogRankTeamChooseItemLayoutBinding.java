/*
 * Gives typed access to the views of layout R.layout.l, whose root is a LinearLayoutCompat holding
 * an item layout and a name text. The inflate methods build the tree and end in bind. bind finds
 * the two child IDs and throws on the first missing one, otherwise returning a new instance.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;

/**
 * View binding for layout R.layout.l: one team to choose.
 */
public final class NmDialogRankTeamChooseItemLayoutBinding implements ViewBinding {
  /**
   * Unlike most bindings here, the root is a LinearLayoutCompat, and bind casts the root view to
   * that type.
   */
  @NonNull
  public final LinearLayoutCompat rootLayout;

  @NonNull
  public final LinearLayoutCompat layoutItem;

  @NonNull
  public final TextView tvName;

  public NmDialogRankTeamChooseItemLayoutBinding(@NonNull LinearLayoutCompat rootLayout, @NonNull LinearLayoutCompat layoutItem, @NonNull TextView tvName) {
    this.rootLayout = rootLayout;
    this.layoutItem = layoutItem;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public LinearLayoutCompat getRootLayout() {
    return rootLayout;
  }

  @NonNull
  public static NmDialogRankTeamChooseItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmDialogRankTeamChooseItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the new root is returned. Attaching happens only through the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.l, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmDialogRankTeamChooseItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so if layoutItem is found but tvName is not, the exception
    // names tvName.
    missingId: {
      id = R.id.layoutItem;
      LinearLayoutCompat layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a LinearLayoutCompat.
      return new NmDialogRankTeamChooseItemLayoutBinding((LinearLayoutCompat) rootView, layoutItem, tvName);
    }
    // Maps the failed integer ID to its resource name for the message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
