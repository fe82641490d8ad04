/*
 * Drives the app from the launcher as a person would: prepares the host, builds each activity the
 * previous one starts and dumps what is on screen after it. printScreen walks the decor view, any
 * showing dialogs and any new toasts through printTree, keeping a running count so each toast is
 * printed once across screens. A log-in happens at most once, the first time a LoginActivity
 * starts nothing by itself and an account was given.
 */
package com.landavo.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landavo.stub.StubServer;
import com.landavo.vpn.ui.setting.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (not a test; Surefire's default includes skip it):
 * {@code mvn -q test -Dtest=LaunchApp [-Daccount=... -Dpassword=...]}. Starts the manifest's
 * launcher against the stub server, follows the screens it opens, prints each one and, with
 * -Drobolectric.graphicsMode=NATIVE, saves the last as target/screen.png.
 */
@RunWith(AppTestRunner.class)
public class LaunchApp {
    /**
     * Number of toasts already printed; shared by every printScreen call so a toast is not printed
     * again on a later screen.
     */
    private int toastsShown;

    @Test
    public void launch() throws Exception {
        // The stub server must be running and the app pointed at it before any activity sends a
        // request.
        System.out.println("=== stub server: " + TestEnv.setUp().hostPort());
        System.out.println("=== permissions allowed: " + String.join(", ", TestEnv.grantRequestedPermissions()));
        // Registered before the first activity is built, so a screen that binds to the services at
        // start gets real binders.
        TestEnv.serveBindings();
        String account = System.getProperty("account");
        Intent intent = TestEnv.launcherIntent();
        Activity activity = null;
        // At most 8 screens, so two activities that keep starting each other still end the run.
        for (int screens = 0; intent != null && screens < 8; screens++) {
            activity = Robolectric.buildActivity(TestEnv.activityClass(intent), intent).setup().visible().get();
            // Waits up to 5 s; null means this screen started nothing in that time.
            Intent next = TestEnv.nextStartedActivity(5000);
            printScreen(activity);
            // Only when the login screen led nowhere by itself and an account was given on the
            // command line.
            if (next == null && account != null && activity instanceof LoginActivity) {
                String password = System.getProperty("password", "");
                // the stub keeps accounts in memory for the run: open the person's account first
                StubServer.addAccount(account.contains("@") ? account : "+86" + account, password);
                System.out.println("=== log in as " + account);
                TestEnv.logIn(activity, account, password);
                // Cleared so a later LoginActivity in the same run is only printed, not logged
                // into again.
                account = null;
                // 20 s, because the log-in waits on the stub server's answers.
                next = TestEnv.nextStartedActivity(20000);
                printScreen(activity);
            }
            // A null next ends the loop, and the last activity built is the one saved.
            intent = next;
        }
        saveScreenshot(activity);
    }

    private void printScreen(Activity activity) {
        System.out.println("=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        printTree(activity.getWindow().getDecorView(), "");
        // Dialogs shown earlier and since dismissed stay in Robolectric's list; the isShowing test
        // skips them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("--- dialog " + dialog.getClass().getSimpleName());
                printTree(dialog.getWindow().getDecorView(), "");
            }
        }
        List<Toast> toasts = shadowOf(TestEnv.app()).getShownToasts();
        // Starts from the count left by the previous call, so only toasts shown since then are
        // printed.
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            if (toast.getView() != null) {
                System.out.println("--- toast");
                printTree(toast.getView(), "");
            } else if (toast == ShadowToast.getLatestToast()) {
                System.out.println("--- toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
        }
    }

    private static void printTree(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // The > 0 test also leaves out negative ids.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                // as the screen shows it (a password as dots)
                CharSequence shown = text.getTransformationMethod() == null ? text.getText()
                        : text.getTransformationMethod().getTransformation(text.getText(), text);
                line.append(" \"").append(shown).append('"');
            } else if (text.getHint() != null) {
                line.append(" [").append(text.getHint()).append(']');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces.
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Only with -Drobolectric.graphicsMode=NATIVE (real drawing; Robolectric ships it for x86_64 Linux, not Arm). */
    private static void saveScreenshot(Activity activity) throws Exception {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The decor view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target folder.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: target/screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
