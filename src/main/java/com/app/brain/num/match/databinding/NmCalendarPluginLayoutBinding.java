/*
 * Binds a small layout whose root is a LinearLayoutCompat holding another LinearLayoutCompat and
 * three text views. inflate builds the tree and hands the root to bind, which resolves the four
 * children by ID before calling the constructor. A missing child ends binding with an exception
 * that names its resource.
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

public final class NmCalendarPluginLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootRow;

  /**
   * Despite its name this is a child found by ID; the actual root is rootRow.
   */
  @NonNull
  public final LinearLayoutCompat rootLayout;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  public NmCalendarPluginLayoutBinding(@NonNull LinearLayoutCompat rootRow,
      @NonNull LinearLayoutCompat rootLayout, @NonNull TextView labelOne,
      @NonNull TextView labelTwo, @NonNull TextView labelThree) {
    this.rootRow = rootRow;
    this.rootLayout = rootLayout;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootRow;
  }

  /**
   * Returns rootRow, not the rootLayout field.
   */
  @NonNull
  public LinearLayoutCompat getRootLayout() {
    return rootRow;
  }

  @NonNull
  public static NmCalendarPluginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmCalendarPluginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added afterwards only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.c, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmCalendarPluginLayoutBinding bind(@NonNull View rootView) {
    // Every required child must be present; otherwise the missing ID is reported.
    int id;
    // id is set before each lookup, so if R.id.r0 and R.id.a1 are found but R.id.f1 is missing,
    // the message names the R.id.f1 resource.
    missingId: {
      id = R.id.r0;
      LinearLayoutCompat rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.a1;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.f1;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.Q1;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // The root is cast only after all four children are found and throws ClassCastException if
      // it is not a LinearLayoutCompat.
      return new NmCalendarPluginLayoutBinding((LinearLayoutCompat) rootView, rootLayout, labelOne,
          labelTwo, labelThree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
