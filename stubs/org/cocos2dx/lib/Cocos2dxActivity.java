/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this repository).
 * The real one sets up the GL view and loads the Lua scripts; this one only hands itself to
 * Cocos2dxHelper, as the engine does, so that the game's Java layer can reach it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }
}
