/*
 * Command-line driver that runs the app inside Robolectric like a device and plays a list of steps
 * given as arguments. main passes the arguments to the Run test through a system property and runs
 * it with JUnitCore. Run resolves the first activity, then acts on the top activity or its dialog
 * for each step. It follows started and finished activities with a stack of controllers. After
 * each step it saves a PNG of the screen and prints its texts, new toasts and new app logs.
 */
package com.zaldetec.puzzle.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * The start: runs the app on Robolectric as a device would and acts out the arguments.
 * mvn -q test-compile exec:java -Dexec.args="[--activity NAME] STEP..."
 * Steps: ID taps that view, ID@N taps item N of that list or grid, drag:ID:x1,y1,x2,y2 drags
 * across that view in its own pixels, ok/cancel press the dialog's positive/negative button,
 * back presses back, wait:MS lets MS milliseconds pass, launch starts the launcher activity again
 * once the app has finished, in the same process, as tapping the app's icon does. After the start
 * and each step the screen goes to target/start-NN-STEP.png and its texts are printed.
 */
public class Start {
    public static void main(String[] args) {
        // Robolectric loads Run in its own class loader, so the args go through a system property.
        System.setProperty("start.args", String.join("\n", args));
        Result result = new JUnitCore().run(Run.class);
        if (!result.wasSuccessful()) {
            // Only the first failure is reported, cut to its first nine trace lines.
            String[] trace = result.getFailures().get(0).getTrace().split("\n");
            System.out.println("FAILED: " + String.join("\n", Arrays.copyOf(trace, Math.min(9, trace.length))));
        }
        // Robolectric leaves a thread running, so the JVM is ended here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the default (legacy) mode draws no text into bitmaps
    public static class Run {
        /**
         * Used to complete short activity names and to tell the app's own intents from outside
         * ones.
         */
        private static final String PKG = "com.zaldetec.puzzle";
        /** The tags the app's own classes log under. */
        private static final List<String> APP_LOG_TAGS = Arrays.asList("DataGenerateView", "LevelDataPullParser", "Map");
        /**
         * Controllers of the live activities, with the top of the back stack first; an empty stack
         * means the app has finished.
         */
        private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
        private final ShadowLooper mLooper = shadowOf(Looper.getMainLooper());
        private Application mApp;
        /**
         * Remarks gathered during a step, printed with the next screen and then cleared.
         */
        private String mNotes = "";
        /**
         * Screens shown so far, which number the PNG files and printed headings.
         */
        private int mShot;
        /**
         * Toasts and log entries already reported, so each screen prints only new ones.
         */
        private int mToasts;
        private int mLogs;

        @Test
        public void run() throws Exception {
            mApp = RuntimeEnvironment.getApplication();
            // A device with the system's chooser and no market app.
            shadowOf(mApp).checkActivities(true);
            ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
            ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
            pm.addActivityIfNotPresent(chooser);
            IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // ACTION_CHOOSER with the default category makes chooser intents resolve to this
            // component, so sharing succeeds under activity checks.
            pm.addIntentFilterForActivity(chooser, filter);

            // The arguments come back split on the newlines main joined them with.
            List<String> steps = Arrays.asList(System.getProperty("start.args").split("\n"));
            Intent intent = new Intent(Intent.ACTION_MAIN);
            if (steps.size() > 1 && steps.get(0).equals("--activity")) {
                String name = steps.get(1);
                // A name without the package gets it as a prefix, with a leading dot dropped.
                // "MainMenuActivity" and ".MainMenuActivity" both become
                // com.zaldetec.puzzle.MainMenuActivity.
                intent.setClassName(PKG, name.startsWith(PKG + ".") ? name : PKG + "." + name.replaceFirst("^\\.", ""));
                steps = steps.subList(2, steps.size());
            } else {
                // Without --activity, the app's launcher entry is used.
                intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
            }
            Intent first = resolve(intent);
            String step = "start";
            try {
                launch(first);
                show(step);
                for (String s : steps) {
                    // Empty steps are skipped. With no arguments, the joined empty string splits
                    // into one empty step, so only the start screen is shown.
                    if (!(step = s).isEmpty()) {
                        act(step);
                        show(step);
                    }
                }
            } catch (Throwable t) {
                // Prints the failing step and the screen it was on, then rethrows so JUnit records
                // the failure.
                System.out.println("== " + step + " failed" + (mStack.isEmpty() ? "" : " on " + top().getClass().getSimpleName()));
                throw t;
            }
        }

        /** The manifest's activity for the intent, as an explicit intent that starts a task. */
        private Intent resolve(Intent intent) {
            // Looks the intent up in the app's manifest as registered with the shadow package
            // manager.
            ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("no activity in the manifest for " + intent);
            }
            // Clearing the package leaves an explicit component for the resolved activity, which
            // launch needs.
            return intent.setPackage(null).setClassName(PKG, info.activityInfo.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        private void act(String step) throws Exception {
            // launch only works once the stack is empty, as from the home screen.
            if (step.equals("launch")) {
                if (!mStack.isEmpty()) {
                    throw new IllegalStateException("the app still shows " + top().getClass().getSimpleName()
                            + "; launch starts it only from the home screen");
                }
                launch(resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG)));
                return;
            }
            if (mStack.isEmpty()) {
                throw new IllegalStateException("the app has finished; no screen for " + step);
            }
            // Splits on ':', '@' and ','. For example, "drag:board:10,20,30,40" gives drag, board,
            // 10, 20, 30, 40, and "levelsGrid@5" gives levelsGrid, 5.
            String[] p = step.split("[:@,]");
            Dialog dialog = dialog();
            if (step.equals("ok") || step.equals("cancel")) {
                // Only an AlertDialog has positive and negative buttons to press, and a button
                // that is not shown counts as missing.
                Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(
                        step.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE) : null;
                if (button == null || !button.isShown()) {
                    throw new IllegalStateException("no dialog with a button for " + step + " shows");
                }
                button.performClick();
            } else if (step.equals("back")) {
                // The key goes to the dialog if one shows, as on a device.
                Window.Callback target = dialog != null ? dialog : top();
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("wait:")) {
                // Real time passes too, so background threads (the tutorial's animation) run.
                for (long ms = Long.parseLong(p[1]); ms > 0; ms -= 20) {
                    Thread.sleep(Math.min(ms, 20));
                    mLooper.idleFor(Duration.ofMillis(Math.min(ms, 20)));
                }
            } else if (step.startsWith("drag:")) {
                View view = find(p[1]);
                float x1 = Float.parseFloat(p[2]), y1 = Float.parseFloat(p[3]);
                float x2 = Float.parseFloat(p[4]), y2 = Float.parseFloat(p[5]);
                // DOWN, five MOVEs to the end point, UP; the clock runs 20 ms between them.
                long down = SystemClock.uptimeMillis();
                // i runs from 0 to 6. f is 0 for DOWN and 0.2 to 1.0 for the five MOVEs, and it
                // stays 1 for UP, so UP lands on the end point.
                for (int i = 0; i <= 6; i++) {
                    float f = Math.min(i, 5) / 5f;
                    MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                            i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                            x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0);
                    view.dispatchTouchEvent(event);
                    // Each event is recycled once dispatched, since obtain takes it from
                    // MotionEvent's pool.
                    event.recycle();
                    // After UP the clock runs 200 ms, so work the view posts after the gesture
                    // runs before the screenshot.
                    mLooper.idleFor(Duration.ofMillis(i == 6 ? 200 : 20));
                }
            } else if (step.contains("@")) {
                AdapterView<?> list = (AdapterView<?>) find(p[0]);
                int n = Integer.parseInt(p[1]);
                if (n < 0 || n >= list.getCount()) {
                    throw new IllegalArgumentException(p[0] + " has " + list.getCount() + " items");
                }
                // getChildAt counts only the children on screen, so the position is offset by the
                // first visible one. A null child means the item is scrolled out of view.
                if (list.getChildAt(n - list.getFirstVisiblePosition()) == null) {
                    list.setSelection(n); // scrolls the item into view
                    mLooper.idle();
                }
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            } else {
                View view = find(step);
                // A disabled view gets no click, and a note says so with the next screen.
                if (view.isEnabled()) {
                    view.performClick();
                } else {
                    mNotes += "  (" + step + " is disabled: the tap does nothing)\n";
                }
            }
        }

        /** Brings up what the step started or finished, then draws the screen to a PNG and prints it. */
        private void show(String step) throws Exception {
            follow();
            System.out.printf("== %02d %s: ", ++mShot, step);
            if (mStack.isEmpty()) {
                System.out.print("the app has finished (home screen)\n" + mNotes);
                return;
            }
            Activity activity = top();
            Dialog dialog = dialog();
            View decor = activity.getWindow().getDecorView();
            // Sizes are held to at least 1 because createBitmap rejects zero, as for a view not
            // yet laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            if (dialog != null) {
                // Dimmed screen, dialog in the middle.
                View d = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                // Centres the dialog: a 1080-wide screen and an 800-wide dialog give an x shift of
                // 140.
                canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
            }
            // Anything other than word characters, '@' and '-' becomes '_'. For example, shot 3 of
            // "drag:board:1,2,3,4" is saved as start-03-drag_board_1_2_3_4.png.
            String png = String.format("target/start-%02d-%s.png", mShot, step.replaceAll("[^\\w@-]", "_"));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.print(activity.getClass().getSimpleName() + "  (" + png + ")\n" + mNotes);
            mNotes = "";
            texts(decor);
            if (dialog != null) {
                System.out.println("  dialog:");
                texts(dialog.getWindow().getDecorView());
            }
            // Only a toast shown since the last screen is printed.
            if (ShadowToast.shownToastCount() > mToasts) {
                mToasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            // Prints only the log entries added since the last screen that carry one of the app's
            // tags.
            for (ShadowLog.LogItem item : logs.subList(mLogs, logs.size())) {
                if (APP_LOG_TAGS.contains(item.tag)) {
                    System.out.println("  log " + item.tag + ": " + item.msg);
                }
            }
            mLogs = logs.size();
        }

        /** Idles the main looper, starts the activities the app asked for and honours finish(). */
        private void follow() throws Exception {
            // Each pass idles the looper, then handles one started intent or one finishing top
            // activity, since either can lead to more. The loop ends when neither is left.
            while (true) {
                mLooper.idle();
                Intent next = shadowOf(mApp).getNextStartedActivity();
                if (next != null) {
                    // Intents for the app's own components are launched. Chooser and outside
                    // intents are only noted, as nothing runs them here.
                    if (next.getComponent() != null && next.getComponent().getPackageName().equals(PKG)) {
                        launch(next);
                    } else if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                        mNotes += "  started chooser: " + next.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\n";
                    } else {
                        mNotes += "  started outside the app: " + next + "\n";
                    }
                } else if (!mStack.isEmpty() && top().isFinishing()) {
                    // The finishing activity is paused before the one below restarts and resumes,
                    // and it is stopped and destroyed afterwards, the order used when going back.
                    ActivityController<? extends Activity> done = mStack.pop();
                    done.pause();
                    if (!mStack.isEmpty()) {
                        mStack.peek().restart().resume();
                    }
                    done.stop().destroy();
                } else {
                    return;
                }
            }
        }

        private void launch(Intent intent) throws Exception {
            // asSubclass fails if the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The previous top is paused before the new activity is set up. It is then stopped
            // with its state saved, as when one activity starts another.
            ActivityController<? extends Activity> previous = mStack.peek();
            if (previous != null) {
                previous.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            mStack.push(controller);
            controller.setup();
            if (previous != null) {
                previous.saveInstanceState(new Bundle()).stop();
            }
        }

        private Activity top() {
            // Fails on an empty stack, so every caller checks mStack first.
            return mStack.peek().get();
        }

        /** The dialog showing over the current activity, or null. */
        private Dialog dialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dialog owned by another activity in the stack is ignored, while one with no owner
            // counts as showing over the top screen.
            return d != null && d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == top()) ? d : null;
        }

        /** The shown view with that id name: in the showing dialog first, then in the activity. */
        private View find(String name) {
            // getIdentifier returns 0 for an unknown name. Both lookups are then skipped and the
            // exception below is thrown.
            int id = mApp.getResources().getIdentifier(name, "id", PKG);
            Dialog dialog = dialog();
            View view = id == 0 || dialog == null ? null : dialog.getWindow().getDecorView().findViewById(id);
            if (view == null && id != 0) {
                view = top().getWindow().getDecorView().findViewById(id);
            }
            if (view == null || !view.isShown()) {
                throw new IllegalArgumentException("no view " + name + " shows on " + top().getClass().getSimpleName());
            }
            return view;
        }

        /** Prints the shown texts; buttons and clickable views as [id] text, lists with their size. */
        private void texts(View v) {
            if (!v.isShown()) {
                return;
            }
            String id = "";
            try {
                // getResourceEntryName throws for an id with no resource name, leaving id empty.
                id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                // A generated id has no name.
            }
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
            if (v instanceof AdapterView) {
                System.out.println("  [" + id + "] " + ((AdapterView<?>) v).getCount() + " items");
            } else if (v instanceof Button || (v.isClickable() && !id.isEmpty())) {
                System.out.println("  [" + id + "]" + (text.isEmpty() ? "" : " " + text) + (v.isEnabled() ? "" : " (disabled)"));
            } else if (!text.isEmpty()) {
                System.out.println("  " + (id.isEmpty() ? "" : id + ": ") + text);
            }
            // Children are walked in order, depth first, and the isShown check at the top skips
            // hidden subtrees.
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
