// Stand-in for the Cocos script bridge: there is no script engine here, so each script the game
// is sent is logged under this class's name.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("CocosJavascriptJavaBridge", value);
    }
}
