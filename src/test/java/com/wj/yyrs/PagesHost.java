package com.wj.yyrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.wj.yyrs.application.App;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import standin.appserver.AppServer;

/** The pages' tests: the app in its host with a user signed in on the server stand-in. */
public class PagesHost extends AppHost {

    public final AppServer.User user;

    public PagesHost() throws Exception {
        // FileProvider keeps each authority's folders from the first test; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Glide.tearDown(); // and its own image loader
        user = server.register();
        App.user().setAccessKey(user.accessKey).setUserId(user.userId).setToken("token-" + user.userId)
                .setNickname("小明同学").save();
    }

    /** A user invited by the signed-in one. */
    public AppServer.User addFriend() {
        AppServer.User friend = server.register();
        friend.masterId = user.userId;
        return friend;
    }

    public static <A extends Activity> A open(Class<A> page) {
        return Robolectric.buildActivity(page).setup().get();
    }

    /** The activity the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from, Class<A> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !page.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + page.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(page, intent).setup().get();
    }
}
