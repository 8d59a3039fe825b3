// Stand-in for the console SDK: not the real SDK; there is no console controller to map.
package tv.ouya.console.api;

import android.app.Activity;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class OuyaInputMapper {

    public static void init(Activity activity) {
    }

    public static void shutdown(Activity activity) {
    }

    public static boolean shouldHandleInputEvent(InputEvent event) {
        return false;
    }

    public static boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
        return false;
    }

    public static boolean dispatchGenericMotionEvent(Activity activity, MotionEvent event) {
        return false;
    }
}
