package com.wj.yyrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the app in its host from the manifest's launcher, with the server
 * stand-in running, through a first start. Prints the screen after each step and saves a
 * screenshot of it in target/start/. Run: mvn -B test -Dtest=StartApp -Drobolectric.graphicsMode=NATIVE
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private int step;

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            View privacy = AppHost.popup(activity, R.layout.fragment_first_open);
            show(activity, "launched; privacy dialog shown", privacy);

            privacy.findViewById(R.id.tv_ok).performClick();
            AppHost.waitFor("the permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
            show(activity, "agreed; permissions asked", null);

            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(host.app).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            Intent[] next = new Intent[1];
            AppHost.waitFor("the next screen", () -> {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null && next[0].getComponent() != null; // not the host's permission request
            });
            Activity signIn = open(next[0]);
            show(signIn, "permissions granted; registered, config read", null);

            ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0).performClick();
            Activity game = open(shadowOf(signIn).getNextStartedActivity());
            AppHost.waitFor("a moment", () -> true);
            show(game, "signed in", null);
        } finally {
            host.stop();
        }
    }

    private Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    private void show(Activity activity, String what, View dialogContent) throws Exception {
        step++;
        View view = activity.getWindow().getDecorView();
        if (dialogContent != null && activity instanceof FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() == dialogContent) {
                    view = ((DialogFragment) f).requireDialog().getWindow().getDecorView();
                }
            }
        }
        File file = new File("target/start/" + step + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("step " + step + ": " + what + " -> " + activity.getClass().getName() + "  (screenshot " + file + ")");
    }
}
