/*
 * Gives typed access to the children of the game_object layout without repeated lookups. Both
 * inflate overloads build the layout and pass its root to bind, which finds each required child by
 * ID. bind then either returns a binding holding all of them or throws a NullPointerException
 * naming the first ID it could not find. The root view is itself exposed as currentgame, so the
 * layout's root must be a LinearLayout. Every field is final and set once in the private
 * constructor, so a binding always matches the view tree it was built from.
 */
package com.example.sportswidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.sportswidget.R;

public final class GameObjectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bet1;

  @NonNull
  public final TextView bet2;

  @NonNull
  public final TextView bet3;

  @NonNull
  public final LinearLayout currentgame;

  @NonNull
  public final TextView gameDateText;

  @NonNull
  public final TextView gamePlayer1Text;

  @NonNull
  public final TextView gamePlayer2Text;

  private GameObjectBinding(@NonNull LinearLayout rootView, @NonNull TextView bet1,
      @NonNull TextView bet2, @NonNull TextView bet3, @NonNull LinearLayout currentgame,
      @NonNull TextView gameDateText, @NonNull TextView gamePlayer1Text,
      @NonNull TextView gamePlayer2Text) {
    this.rootView = rootView;
    this.bet1 = bet1;
    this.bet2 = bet2;
    this.bet3 = bet3;
    this.currentgame = currentgame;
    this.gameDateText = gameDateText;
    this.gamePlayer1Text = gamePlayer1Text;
    this.gamePlayer2Text = gamePlayer2Text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameObjectBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is built detached, with no parent to supply layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameObjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent only shapes the layout params.
    // Attaching is done by addView instead, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.game_object, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameObjectBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that
    // failed. Any ID left out of the checks would let a null child reach the constructor.
    missingId: {
      id = R.id.bet_1;
      TextView bet1 = ViewBindings.findChildViewById(rootView, id);
      if (bet1 == null) {
        break missingId;
      }

      id = R.id.bet_2;
      TextView bet2 = ViewBindings.findChildViewById(rootView, id);
      if (bet2 == null) {
        break missingId;
      }

      id = R.id.bet_3;
      TextView bet3 = ViewBindings.findChildViewById(rootView, id);
      if (bet3 == null) {
        break missingId;
      }

      // No lookup is done here, because currentgame is the root itself; a root that is not a
      // LinearLayout throws ClassCastException at this cast.
      LinearLayout currentgame = (LinearLayout) rootView;

      id = R.id.game_date_text;
      TextView gameDateText = ViewBindings.findChildViewById(rootView, id);
      if (gameDateText == null) {
        break missingId;
      }

      id = R.id.game_player_1_text;
      TextView gamePlayer1Text = ViewBindings.findChildViewById(rootView, id);
      if (gamePlayer1Text == null) {
        break missingId;
      }

      id = R.id.game_player_2_text;
      TextView gamePlayer2Text = ViewBindings.findChildViewById(rootView, id);
      if (gamePlayer2Text == null) {
        break missingId;
      }

      return new GameObjectBinding((LinearLayout) rootView, bet1, bet2, bet3, currentgame,
          gameDateText, gamePlayer1Text, gamePlayer2Text);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
