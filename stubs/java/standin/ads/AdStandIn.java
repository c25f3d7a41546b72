/*
 * Stand-in helper shared by the ad network stand-ins (GDT com.qq.e, TT com.bytedance.sdk.openadsdk,
 * KS com.kwad.sdk): not part of any real SDK. An ad is a plain labelled view; loads answer on the main
 * looper, and fail when the network was not initialised or the slot id is empty. A slot's ads download an
 * app, and carry a price, only when a test's own call set that for the slot.
 */
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdStandIn {

    /** A small solid blue placeholder picture, given as the image of native ads (Glide loads data URLs). */
    public static final String IMAGE_URL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAFElEQVR42mOwD9xKEmIY1TAoNAAAPrS20SqLXDUAAAAASUVORK5CYII=";

    /** Length of a splash ad before it times out. */
    public static final long SPLASH_MS = 5000;

    private static final Set<String> APP_SLOTS = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> PRICES = new ConcurrentHashMap<>();

    private AdStandIn() {}

    /** The slot's ads are app (download) ads from now on. */
    public static void serveAppAds(String slotId) {
        APP_SLOTS.add(slotId);
    }

    public static boolean isAppAd(String slotId) {
        return APP_SLOTS.contains(slotId);
    }

    /** The price (eCPM, in fen) of the slot's ads from now on. */
    public static void setPrice(String slotId, int price) {
        PRICES.put(slotId, price);
    }

    /** The price set for the slot, 0 when none. */
    public static int price(String slotId) {
        return PRICES.getOrDefault(slotId, 0);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Why a load gets no ad, or null when it gets one. */
    public static String noAdReason(boolean initialised, String slotId) {
        if (!initialised) return "sdk not initialised";
        if (slotId == null || slotId.trim().isEmpty() || "0".equals(slotId.trim())) return "empty slot id";
        return null;
    }

    /** The ad itself: a labelled blue block. */
    public static TextView adView(Context context, String network, String slotId) {
        TextView view = new TextView(context);
        view.setText(network + " 广告 " + slotId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF3F51B5);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(200);
        return view;
    }

    /** Runs exposure once, when the view is first on screen (attached to a window). */
    public static void onFirstShown(final View view, final Runnable exposure) {
        if (view.isAttachedToWindow()) {
            post(exposure);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                exposure.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
        });
    }

    /** What a full-screen ad (interstitial, reward or full-screen video) reports. */
    public interface Playback {
        void onShow();

        void onClick();

        /** The video ran to its end (interstitials ignore it). */
        void onComplete();

        void onClose();
    }

    /** A Playback that runs the given steps; the stand-ins map them onto their own listener's calls. */
    public static Playback playback(final Runnable show, final Runnable click, final Runnable complete, final Runnable close) {
        return new Playback() {
            @Override
            public void onShow() {
                show.run();
            }

            @Override
            public void onClick() {
                click.run();
            }

            @Override
            public void onComplete() {
                complete.run();
            }

            @Override
            public void onClose() {
                close.run();
            }
        };
    }

    /** play with the network's labelled ad view (none without an activity). */
    public static void play(Activity activity, String network, String slotId, Playback playback) {
        play(activity, activity == null ? null : adView(activity, network, slotId), playback);
    }

    /**
     * Shows the ad view in a dialog over the activity: shown and completed at once, clicked through
     * the view, closed when the dialog is dismissed. Without an activity it closes right after.
     */
    public static void play(Activity activity, View adView, final Playback playback) {
        if (activity == null || activity.isFinishing()) {
            post(() -> {
                playback.onShow();
                playback.onComplete();
                playback.onClose();
            });
            return;
        }
        Dialog dialog = new Dialog(activity);
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        dialog.setContentView(adView);
        adView.setOnClickListener(v -> playback.onClick());
        dialog.setOnDismissListener(d -> playback.onClose());
        dialog.show();
        post(() -> {
            playback.onShow();
            playback.onComplete();
        });
    }

    /** What a splash ad reports. */
    public interface Splash {
        void onShow();

        void onClick();

        void onSkip();

        void onTimeOver();
    }

    /** A full-size splash view with a skip button; it times out SPLASH_MS after it is shown. */
    public static View splashView(Context context, String network, String slotId, final Splash splash) {
        final FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView ad = adView(context, network, slotId);
        root.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        skip.setPadding(24, 12, 24, 12);
        root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable timeOver = splash::onTimeOver;
        ad.setOnClickListener(v -> splash.onClick());
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(timeOver);
            splash.onSkip();
        });
        onFirstShown(root, () -> {
            splash.onShow();
            handler.postDelayed(timeOver, SPLASH_MS);
        });
        return root;
    }
}
