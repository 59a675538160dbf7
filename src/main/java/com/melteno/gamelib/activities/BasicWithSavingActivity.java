/*
 * Declares the pair every saving screen must supply: its game database exported as one JSON
 * object, and such an object loaded back.
 */
package com.melteno.gamelib.activities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen whose game progress can be taken out of and put back into its database as JSON.
 */
public abstract class BasicWithSavingActivity extends BasicActivity {

    protected abstract JSONObject getDataBaseLikeJson();

    protected abstract void setJsonToDataBase(JSONObject json) throws JSONException;
}
