/*
 * Holds typed references to the views of the activity_game layout, whose root is a FrameLayout.
 * Either inflate overload builds the layout from the resource, attaches it to a parent only if
 * asked, then hands the root to bind. bind looks up each required child by id in a fixed order and
 * stops at the first one it cannot find, throwing a NullPointerException that names that id's
 * resource. An instance therefore exists only when every listed view was found, and callers get
 * one only through these static factories because the constructor is private.
 */
package com.melteno.gamelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melteno.gamelib.R;
import com.melteno.gamelib.elements.BottomScrollView;
import com.melteno.gamelib.elements.GameButton;
import com.melteno.gamelib.elements.LineMenuView;
import com.melteno.gamelib.elements.MyButton;

public final class ActivityGameBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, returned by getRoot; bind passes the same object here and to
   * flGame.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same view object as rootView, because bind takes it from the root itself rather than looking
   * it up among the children.
   */
  @NonNull
  public final FrameLayout flGame;

  @NonNull
  public final GameButton gbCloseHint;

  @NonNull
  public final MyButton gbPlayAgain;

  @NonNull
  public final MyButton gbShowWords;

  @NonNull
  public final BottomScrollView hsBottom;

  /**
   * Bound from the id line_menu, so the field name and the resource name differ.
   */
  @NonNull
  public final LineMenuView lineMenu;

  @NonNull
  public final LinearLayout llAd;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final ConstraintLayout llCloseHint;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LinearLayout llContainerTop;

  @NonNull
  public final LinearLayout llEndingGame;

  @NonNull
  public final LinearLayout llField;

  @NonNull
  public final LinearLayout llFieldBottomEnding;

  @NonNull
  public final LinearLayout llGame;

  @NonNull
  public final LinearLayout llHint;

  @NonNull
  public final ConstraintLayout llHintExplain;

  @NonNull
  public final ConstraintLayout llHintField;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final LinearLayout llSvBottom;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Space spaceBottomEnding;

  @NonNull
  public final AppCompatTextView tvHintExplain;

  /**
   * Only stores the references without checking them; bind has already confirmed each one is
   * non-null before calling this.
   */
  private ActivityGameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flGame,
      @NonNull GameButton gbCloseHint, @NonNull MyButton gbPlayAgain,
      @NonNull MyButton gbShowWords, @NonNull BottomScrollView hsBottom,
      @NonNull LineMenuView lineMenu, @NonNull LinearLayout llAd, @NonNull LinearLayout llBottom,
      @NonNull ConstraintLayout llCloseHint, @NonNull LinearLayout llContainer,
      @NonNull LinearLayout llContainerTop, @NonNull LinearLayout llEndingGame,
      @NonNull LinearLayout llField, @NonNull LinearLayout llFieldBottomEnding,
      @NonNull LinearLayout llGame, @NonNull LinearLayout llHint,
      @NonNull ConstraintLayout llHintExplain, @NonNull ConstraintLayout llHintField,
      @NonNull LinearLayout llLoading, @NonNull LinearLayout llMain, @NonNull LinearLayout llSvBottom,
      @NonNull LinearLayout llTop, @NonNull ProgressBar progressBar,
      @NonNull Space spaceBottomEnding, @NonNull AppCompatTextView tvHintExplain) {
    this.rootView = rootView;
    this.flGame = flGame;
    this.gbCloseHint = gbCloseHint;
    this.gbPlayAgain = gbPlayAgain;
    this.gbShowWords = gbShowWords;
    this.hsBottom = hsBottom;
    this.lineMenu = lineMenu;
    this.llAd = llAd;
    this.llBottom = llBottom;
    this.llCloseHint = llCloseHint;
    this.llContainer = llContainer;
    this.llContainerTop = llContainerTop;
    this.llEndingGame = llEndingGame;
    this.llField = llField;
    this.llFieldBottomEnding = llFieldBottomEnding;
    this.llGame = llGame;
    this.llHint = llHint;
    this.llHintExplain = llHintExplain;
    this.llHintField = llHintField;
    this.llLoading = llLoading;
    this.llMain = llMain;
    this.llSvBottom = llSvBottom;
    this.llTop = llTop;
    this.progressBar = progressBar;
    this.spaceBottomEnding = spaceBottomEnding;
    this.tvHintExplain = tvHintExplain;
  }

  /**
   * Gives the layout's root FrameLayout, which is the view to hand to setContentView or to add to
   * a container.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout params from XML are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView after inflation.
   */
  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attaching, so inflate returns the layout's own root
    // rather than the parent, and bind receives the right view.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    FrameLayout flGame = (FrameLayout) rootView;

    // Holds the id of the lookup in progress so the failure path after the block can report which
    // view was missing.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, so control reaches
    // the exception code only when some view was not found.
    missingId: {
      id = R.id.gbCloseHint;
      // ViewBindings.findChildViewById searches the views below the root, not the root itself; a
      // null result here means no descendant carries this id.
      GameButton gbCloseHint = ViewBindings.findChildViewById(rootView, id);
      if (gbCloseHint == null) {
        break missingId;
      }

      id = R.id.gbPlayAgain;
      MyButton gbPlayAgain = ViewBindings.findChildViewById(rootView, id);
      if (gbPlayAgain == null) {
        break missingId;
      }

      id = R.id.gbShowWords;
      MyButton gbShowWords = ViewBindings.findChildViewById(rootView, id);
      if (gbShowWords == null) {
        break missingId;
      }

      id = R.id.hsBottom;
      BottomScrollView hsBottom = ViewBindings.findChildViewById(rootView, id);
      if (hsBottom == null) {
        break missingId;
      }

      // The id is written with an underscore, unlike the camel-case field it fills.
      id = R.id.line_menu;
      LineMenuView lineMenu = ViewBindings.findChildViewById(rootView, id);
      if (lineMenu == null) {
        break missingId;
      }

      id = R.id.llAd;
      LinearLayout llAd = ViewBindings.findChildViewById(rootView, id);
      if (llAd == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llCloseHint;
      ConstraintLayout llCloseHint = ViewBindings.findChildViewById(rootView, id);
      if (llCloseHint == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.llContainerTop;
      LinearLayout llContainerTop = ViewBindings.findChildViewById(rootView, id);
      if (llContainerTop == null) {
        break missingId;
      }

      id = R.id.llEndingGame;
      LinearLayout llEndingGame = ViewBindings.findChildViewById(rootView, id);
      if (llEndingGame == null) {
        break missingId;
      }

      id = R.id.llField;
      LinearLayout llField = ViewBindings.findChildViewById(rootView, id);
      if (llField == null) {
        break missingId;
      }

      id = R.id.llFieldBottomEnding;
      LinearLayout llFieldBottomEnding = ViewBindings.findChildViewById(rootView, id);
      if (llFieldBottomEnding == null) {
        break missingId;
      }

      id = R.id.llGame;
      LinearLayout llGame = ViewBindings.findChildViewById(rootView, id);
      if (llGame == null) {
        break missingId;
      }

      id = R.id.llHint;
      LinearLayout llHint = ViewBindings.findChildViewById(rootView, id);
      if (llHint == null) {
        break missingId;
      }

      id = R.id.llHintExplain;
      ConstraintLayout llHintExplain = ViewBindings.findChildViewById(rootView, id);
      if (llHintExplain == null) {
        break missingId;
      }

      id = R.id.llHintField;
      ConstraintLayout llHintField = ViewBindings.findChildViewById(rootView, id);
      if (llHintField == null) {
        break missingId;
      }

      id = R.id.llLoading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.llMain;
      LinearLayout llMain = ViewBindings.findChildViewById(rootView, id);
      if (llMain == null) {
        break missingId;
      }

      id = R.id.llSvBottom;
      LinearLayout llSvBottom = ViewBindings.findChildViewById(rootView, id);
      if (llSvBottom == null) {
        break missingId;
      }

      id = R.id.llTop;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spaceBottomEnding;
      Space spaceBottomEnding = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottomEnding == null) {
        break missingId;
      }

      id = R.id.tvHintExplain;
      AppCompatTextView tvHintExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvHintExplain == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups returned non-null values; the root is passed
      // twice, once as rootView and once as flGame.
      return new ActivityGameBinding((FrameLayout) rootView, flGame, gbCloseHint, gbPlayAgain,
          gbShowWords, hsBottom, lineMenu, llAd, llBottom, llCloseHint, llContainer, llContainerTop,
          llEndingGame, llField, llFieldBottomEnding, llGame, llHint, llHintExplain, llHintField,
          llLoading, llMain, llSvBottom, llTop, progressBar, spaceBottomEnding, tvHintExplain);
    }
    // getResourceName gives the full package:type/name form of the id, so the message identifies
    // the exact resource that was absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
