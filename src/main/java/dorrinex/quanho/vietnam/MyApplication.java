package dorrinex.quanho.vietnam;

import android.app.Activity;
import android.app.Application;

/**
 * The application. App-open ads come from an ad service that is not part of this project, so this
 * is a stand-in for them: there is never an ad to show, and the listener is called at once.
 */
public class MyApplication extends Application {

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        // The listener always runs at once, on the caller's thread, before this returns.
        listener.onShowAdComplete();
    }
}
