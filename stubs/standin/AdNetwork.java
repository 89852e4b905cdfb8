package standin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network, which is not rebuilt here. It never fills: every banner and every
 * interstitial reports a failed load on the main thread, so the app's ad rows hide and nothing
 * waits for an ad.
 */
public final class AdNetwork {

    public interface Listener {
        void onLoaded();

        void onFailed();
    }

    private AdNetwork() {
    }

    public static void initialize(Context context) {
    }

    /**
     * Returns the (empty) banner view to place; the listener hears that it failed.
     */
    public static View loadBanner(Context context, Listener listener) {
        fail(listener);
        return new FrameLayout(context);
    }

    public static void loadInterstitial(Context context, Listener listener) {
        fail(listener);
    }

    public static void showInterstitial(Activity activity) {
    }

    private static void fail(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed();
            }
        });
    }
}
