package com.melteno.gamelib.activities;

/**
 * The game screen base under the name the games extend; all of it stands in _GameActivity.
 */
public abstract class GameActivity extends _GameActivity {
}
