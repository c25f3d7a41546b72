// Stand-in for the Cocos game's native bridge (the game engine is not part of this build): the
// native side opens game pages through it and hands it the start-up state; the stand-in game
// (org.cocos2dx.javascript.AppActivity) shows both.
package org.cocos2dx.javascript.bridge;

import android.os.Bundle;

import org.cocos2dx.javascript.AppActivity;

public class Plugin {

    private static Bundle launchState = new Bundle();
    private static String currentPage = "";

    /** Opens a game page ("openGameCashout", ...). */
    public static void openCoCosPage(String page) {
        currentPage = page;
        AppActivity.refresh();
    }

    public static String currentPage() {
        return currentPage;
    }

    /** The state the app's start-up hands to the game (e.g. "status_ui_for_bundle"). */
    public static void setLaunchState(Bundle state) {
        launchState = new Bundle(state);
        AppActivity.refresh();
    }

    public static Bundle launchState() {
        return launchState;
    }
}
