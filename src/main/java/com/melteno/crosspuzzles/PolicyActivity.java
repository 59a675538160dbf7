/*
 * Supplies the privacy policy address for the base policy screen: the Russian page when the saved
 * language is "ru", otherwise the English page.
 */
package com.melteno.crosspuzzles;

import com.melteno.gamelib.activities.PolicyActivityT;

public class PolicyActivity extends PolicyActivityT {
    @Override
    protected String urlString() {
        String url;

        if(GameSettings.getLanguage(this).equals("ru"))
            url = "https://games.example/mobile_games/crosspuzzles/rus/crosspuzzles_privacy_policy.html";
        else
            url = "https://games.example/mobile_games/crosspuzzles/eng/crosspuzzles_privacy_policy.html";

        return url;
    }
}
