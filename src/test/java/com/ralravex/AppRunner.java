package com.ralravex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelverio.activitytransitionscompat.ActivityTransitions;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the tests and the start harness: starts each activity that the app
 * asks for, as the system would, runs the main looper while the app's calls to the stand-in
 * server come back, and reads what the top screen shows.
 */
public final class AppRunner {

    private final List<Activity> stack = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Starts the activity that the intent resolves to, then those that it starts in turn. */
    public Activity start(Intent intent) {
        launch(intent);
        return settle();
    }

    /**
     * Runs the main looper, starting each activity that the app asks for, until the app is
     * quiet: nothing queued on the main looper, no HTTP call in flight (OkHttp names its thread
     * after the call while it runs) and no new activity, several rounds in a row.
     */
    public Activity settle() {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Activity a : new ArrayList<>(stack)) {
                Intent next;
                while ((next = shadowOf(a).getNextStartedActivity()) != null) {
                    launch(next);
                    busy = true;
                }
            }
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("OkHttp http")) busy = true;
            }
            busy |= !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return top();
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) return stack.get(i);
        }
        return null;
    }

    private void launch(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) return;
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return;
        }
        controllers.add(Robolectric.buildActivity(type, intent).setup());
        stack.add(controllers.get(controllers.size() - 1).get());
    }

    /** Pauses and stops the activity, as leaving the app does, so that its state is saved. */
    public void stop(Activity activity) {
        controllers.get(stack.indexOf(activity)).pause().stop();
    }

    /**
     * Destroys the started activities, so that none of them still hears the event bus in a later
     * test, and clears the transitions library's statics (its state and its lifecycle callbacks'
     * application), as a new process would.
     */
    public void destroyAll() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        try {
            for (String name : new String[] {"lifecycleCallbacks", "pendingTransition"}) {
                Field field = ActivityTransitions.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The events that Mixpanel has queued (in its own database, written by its worker thread), once the last one is in. */
    public static List<String> mixpanelQueue(String last) throws Exception {
        List<String> events = new ArrayList<>();
        File file = RuntimeEnvironment.getApplication().getDatabasePath("mixpanel");
        for (int i = 0; i < 40 && !events.contains(last); i++) {
            Thread.sleep(50);
            events.clear();
            if (!file.exists()) continue;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = db.rawQuery("SELECT data FROM events", null);
            while (cursor.moveToNext()) events.add(new JSONObject(cursor.getString(0)).getString("event"));
            cursor.close();
            db.close();
        }
        return events;
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
