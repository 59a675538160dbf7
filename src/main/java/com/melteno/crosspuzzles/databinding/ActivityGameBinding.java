/*
 * Binds the activity_game layout to typed, final view references so callers need no findViewById
 * calls or casts. Either inflate overload loads the layout and hands the root to bind. bind looks
 * up every required child by resource ID in a fixed order and builds the binding only when all of
 * them are found. The first lookup that returns null ends the search and is reported by resource
 * name in a NullPointerException. The root is a FrameLayout and is held twice, privately for
 * getRoot and publicly as flGame.
 */
package com.melteno.crosspuzzles.databinding;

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

import com.melteno.crosspuzzles.R;
import com.melteno.gamelib.elements.BottomScrollView;
import com.melteno.gamelib.elements.GameButton;
import com.melteno.gamelib.elements.LineMenuView;
import com.melteno.gamelib.elements.MyButton;

/**
 * Instances come only from bind, because the constructor is private; each field is set once and
 * holds a view from the same inflated tree.
 */
public final class ActivityGameBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same FrameLayout here and as flGame, so both fields refer
   * to one view.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the root itself, not a child: bind casts rootView rather than searching for it, so no
   * ID check guards this field.
   */
  @NonNull
  public final FrameLayout flGame;

  /**
   * Typed as GameButton while the next two are MyButton; if the layout changed a view's class, the
   * typed assignment in bind would throw ClassCastException rather than report a missing ID.
   */
  @NonNull
  public final GameButton gbCloseHint;

  @NonNull
  public final MyButton gbPlayAgain;

  @NonNull
  public final MyButton gbShowWords;

  @NonNull
  public final BottomScrollView hsBottom;

  /**
   * Looked up under the resource ID line_menu, so renaming that XML ID means changing the lookup
   * in bind, not this field.
   */
  @NonNull
  public final LineMenuView lineMenu;

  @NonNull
  public final LinearLayout llAd;

  @NonNull
  public final LinearLayout llAdContainer;

  @NonNull
  public final LinearLayout llAdSpace;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llBottomSpace;

  /**
   * Declared as ConstraintLayout, as are llHintExplain and llHintField, unlike the LinearLayout
   * fields around them.
   */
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
  public final LinearLayout llMainSpace;

  @NonNull
  public final LinearLayout llSvBottom;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final LinearLayout llTopSpace;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Space spaceBottomEnding;

  @NonNull
  public final AppCompatTextView tvHintExplain;

  /**
   * Takes the root first, then the children in field order; bind must pass its locals in exactly
   * this order, because many adjacent parameters share a type and a swap would still compile.
   */
  private ActivityGameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flGame,
      @NonNull GameButton gbCloseHint, @NonNull MyButton gbPlayAgain,
      @NonNull MyButton gbShowWords, @NonNull BottomScrollView hsBottom,
      @NonNull LineMenuView lineMenu, @NonNull LinearLayout llAd,
      @NonNull LinearLayout llAdContainer, @NonNull LinearLayout llAdSpace,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llBottomSpace,
      @NonNull ConstraintLayout llCloseHint, @NonNull LinearLayout llContainer,
      @NonNull LinearLayout llContainerTop, @NonNull LinearLayout llEndingGame,
      @NonNull LinearLayout llField, @NonNull LinearLayout llFieldBottomEnding,
      @NonNull LinearLayout llGame, @NonNull LinearLayout llHint,
      @NonNull ConstraintLayout llHintExplain, @NonNull ConstraintLayout llHintField,
      @NonNull LinearLayout llLoading, @NonNull LinearLayout llMain,
      @NonNull LinearLayout llMainSpace, @NonNull LinearLayout llSvBottom,
      @NonNull LinearLayout llTop, @NonNull LinearLayout llTopSpace,
      @NonNull ProgressBar progressBar, @NonNull Space spaceBottomEnding,
      @NonNull AppCompatTextView tvHintExplain) {
    // Plain assignments with no checks, because bind has already verified that each view is
    // non-null.
    this.rootView = rootView;
    this.flGame = flGame;
    this.gbCloseHint = gbCloseHint;
    this.gbPlayAgain = gbPlayAgain;
    this.gbShowWords = gbShowWords;
    this.hsBottom = hsBottom;
    this.lineMenu = lineMenu;
    this.llAd = llAd;
    this.llAdContainer = llAdContainer;
    this.llAdSpace = llAdSpace;
    this.llBottom = llBottom;
    this.llBottomSpace = llBottomSpace;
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
    this.llMainSpace = llMainSpace;
    this.llSvBottom = llSvBottom;
    this.llTop = llTop;
    this.llTopSpace = llTopSpace;
    this.progressBar = progressBar;
    this.spaceBottomEnding = spaceBottomEnding;
    this.tvHintExplain = tvHintExplain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the returned root stays detached until the
   * caller places it.
   */
  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so parent only supplies layout parameters and the
    // addView below does the attaching; with attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a lookup fails the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Labeled block: each failed lookup breaks out to the error code below it, and the only normal
    // exit is the return at its end.
    missingId: {
      // The root view itself is the game frame
      FrameLayout flGame = (FrameLayout) rootView;

      id = R.id.gbCloseHint;
      // findChildViewById searches the children of rootView rather than rootView itself; null
      // means the inflated layout has no view with this ID.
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

      id = R.id.llAdContainer;
      LinearLayout llAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAdContainer == null) {
        break missingId;
      }

      id = R.id.llAdSpace;
      LinearLayout llAdSpace = ViewBindings.findChildViewById(rootView, id);
      if (llAdSpace == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llBottomSpace;
      LinearLayout llBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (llBottomSpace == null) {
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

      id = R.id.llMainSpace;
      LinearLayout llMainSpace = ViewBindings.findChildViewById(rootView, id);
      if (llMainSpace == null) {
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

      id = R.id.llTopSpace;
      LinearLayout llTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (llTopSpace == null) {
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

      // The same root object is passed twice, once as the private root and once as flGame.
      return new ActivityGameBinding((FrameLayout) rootView, flGame, gbCloseHint, gbPlayAgain,
          gbShowWords, hsBottom, lineMenu, llAd, llAdContainer, llAdSpace, llBottom, llBottomSpace,
          llCloseHint, llContainer, llContainerTop, llEndingGame, llField, llFieldBottomEnding,
          llGame, llHint, llHintExplain, llHintField, llLoading, llMain, llMainSpace, llSvBottom,
          llTop, llTopSpace, progressBar, spaceBottomEnding, tvHintExplain);
    }
    // Reached only through a break, with id still set to the failed lookup; a missing gbPlayAgain,
    // for example, gives a name ending in id/gbPlayAgain. Lookups after the failed one never run,
    // so only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
