/*
 * Exercises the invite QR code end to end. The invite screen must show a QR image whose decoded
 * text is the stored invite URL, save that image through the media store, and report only failure
 * when no code exists. A second account then picks a photo of the first account's code from a
 * faked gallery, and the scan binds it to the inviter. Camera refusals and two scan results on the
 * invite screen are covered too. The package-visible helpers at the bottom are also used by
 * WalletTest and rest on TestEnv.
 */
package com.landavo.vpn.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.landavo.vpn.AppTestRunner;
import com.landavo.vpn.MyView.CommonDialog;
import com.landavo.vpn.R;
import com.landavo.vpn.TestEnv;
import com.landavo.vpn.codescan.CaptureActivity;
import com.landavo.vpn.http.ApiClient;
import com.landavo.vpn.ui.HomeActivity;
import com.landavo.vpn.ui.InviteCodeActivity;
import com.landavo.vpn.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.function.BooleanSupplier;

/** Invite QR code, saving it to the gallery, scanning a QR code. */
@RunWith(AppTestRunner.class)
@Config(shadows = InviteScanTest.ShadowImagesMedia.class)
public class InviteScanTest {

    /**
     * The device's media store reads the picture file with its image decoder, which Robolectric's
     * (legacy graphics) cannot do from a file; read the file as the device would, then store it.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        /**
         * Keeps the platform's failure for a missing file. Otherwise it decodes the file with
         * BitmapFactory and passes the Bitmap to the overload that writes the image through the
         * content resolver, returning its answer.
         */
        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description)
                throws FileNotFoundException {
            // isFile also rejects a directory, so such a path fails like a missing file and is
            // never decoded to a null bitmap.
            if (!new File(path).isFile()) {
                throw new FileNotFoundException(path);
            }
            return MediaStore.Images.Media.insertImage(cr, BitmapFactory.decodeFile(path), name, description);
        }
    }

    @Test
    public void inviteScreenShowsMyCodeAndSavesItToTheGallery() throws Exception {
        // Each test signs in with its own account, so rows other tests leave on the server do not
        // mix in.
        Activity invite = inviteScreen("j28@wallet.test");
        String url = (String) PrefsUtils.getValue(invite, "qc_code", "");
        // The URL must end with the signed-in user's id as tid, followed by from=qr. For example,
        // user id 7 gives "/invite?tid=7&from=qr". The URL is also the message shown if the check
        // fails.
        assertTrue(url, url.endsWith("/invite?tid=" + PrefsUtils.getValue(invite, "user_id", 0) + "&from=qr"));
        // The image written to qrFile is decoded with ZXing and must carry exactly the stored URL.
        assertEquals(url, decode(BitmapFactory.decodeFile(qrFile().getPath())));

        ShadowContentResolver gallery = shadowOf(invite.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream(); // Robolectric numbers new rows from 1
        // Captures the bytes the media store writes for the first inserted image, so the saved
        // picture itself can be decoded and compared.
        gallery.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        tap(invite.findViewById(R.id.invite_lin_download));
        assertEquals(url, decode(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())));
        // Exactly one success toast, counting custom toast views as well.
        assertEquals(1, count(invite.getString(R.string.save_image_success)));
    }

    @Test
    public void savingWithNoCodeSaysOnlyThatItFailed() throws Exception {
        // This class has no @Before, so this test sets up the environment itself.
        TestEnv.setUp();
        qrFile().delete(); // none made before
        // Points the app at an address where nothing answers, then rebuilds the client so the
        // following calls use that address.
        PrefsUtils.setDefaultNoEncryIp(TestEnv.app(), "localhost:1"); // no server: no code comes
        ApiClient.getInstance().rebuildRetrofit();
        Activity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        tap(invite.findViewById(R.id.invite_lin_download));
        // The failure toast appears once and the success toast never, so a save with no QR file
        // reports only failure.
        assertEquals(1, count(invite.getString(R.string.save_image_failed)));
        assertEquals(0, count(invite.getString(R.string.save_image_success)));
    }

    /** B picks from the gallery a photo of A's invite code: the code is read and B is bound to A. */
    @Test
    public void scanningAPhotoOfAnInviteCodeBindsTheInviter() throws Exception {
        // The first account's screen runs first, so qrFile holds its code. newPhone clears only
        // preferences, so the file is still there for the photo.
        String url = (String) PrefsUtils.getValue(inviteScreen("j18a@wallet.test"), "qc_code", "");

        newPhone();
        HomeActivity homeB = home("j18b@wallet.test");
        // The scanner's intent is kept so its result can later be delivered to homeB as the answer
        // to that request.
        homeB.findViewById(R.id.left_rel_scan).performClick();
        Intent scan = TestEnv.nextStartedActivity(5000);
        homeB.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT); // no beep
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner's right-hand text view starts the gallery picker for a result, which is
        // checked to be ACTION_PICK.
        capture.getRightTextView().performClick();
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Any id works, because the faked provider ignores the URI and answers every query with
        // qrFile's path.
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "41");
        inGallery(qrFile());
        // Delivers the picked photo. The scanner finishes itself only once it has a decoded
        // result, hence the wait.
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor("the decoded photo", capture::isFinishing);
        // Result code 5 with the "scan_code" extra carries the decoded text. scanned feeds the
        // same pair to the invite screen.
        assertEquals(5, shadowOf(capture).getResultCode());
        assertEquals(url, shadowOf(capture).getResultIntent().getStringExtra("scan_code"));

        // Hands the scanner's result to B's home screen under the original request intent. The
        // home screen then binds B to the inviter in the URL, shown by bind_success exactly once.
        shadowOf(homeB).receiveResult(scan, 5, shadowOf(capture).getResultIntent());
        waitFor("bind_success", () -> count(homeB.getString(R.string.bind_success)) == 1);
    }

    @Test
    public void inviteScreenScanResultsAndCameraRefusals() throws Exception {
        InviteCodeActivity invite = open(home("j18c@wallet.test"), R.id.left_tv_invite);
        String camera = Manifest.permission.CAMERA;
        // With CAMERA denied and the rationale flag on, the refusal takes the explaining branch
        // and shows camera_open_des once.
        shadowOf(TestEnv.app()).denyPermissions(camera);
        shadowOf(invite.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        refuseCamera(invite);
        assertEquals(1, count(invite.getString(R.string.camera_open_des)));

        // With the rationale flag off, the refusal counts as permanent. The app then offers a
        // dialog whose confirm opens this package's app details settings.
        shadowOf(invite.getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        refuseCamera(invite); // "don't ask again"
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(invite.getString(R.string.is_skip_setting),
                ((TextView) dialog.findViewById(R.id.common_tv_content)).getText().toString());
        dialog.findViewById(R.id.common_tv_confirm).performClick();
        Intent settings = shadowOf(TestEnv.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.landavo.vpn", settings.getDataString());

        // Once the camera is granted, a scan tap goes straight to the scanner. A desktop URL with
        // a udid and cmd=codeLogin must end in login_success. The invite URL with from=qr and id=3
        // must give can_not_find_id.
        shadowOf(TestEnv.app()).grantPermissions(camera);
        scanned(invite, "https://localhost/desktop?udid=desk-7&cmd=codeLogin");
        waitFor("login_success", () -> count(invite.getString(R.string.login_success)) == 1);
        scanned(invite, "https://localhost/invite?from=qr&id=3");
        assertEquals(1, count(invite.getString(R.string.can_not_find_id)));
    }

    /**
     * Reads back the request the activity just made and answers it with a denial under the same
     * request code and permissions, as the platform does after the user refuses.
     */
    private static void refuseCamera(InviteCodeActivity invite) {
        invite.findViewById(R.id.rel_scan).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(invite).getLastRequestedPermission();
        invite.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    /** Taps scan; the scanner returns the text. */
    private static void scanned(Activity invite, String text) throws Exception {
        invite.findViewById(R.id.rel_scan).performClick();
        Intent scan = TestEnv.nextStartedActivity(2000);
        // Fails early if the tap opened anything other than the scanner.
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Answers with code 5 and "scan_code", the pair the scanner itself returns in the photo
        // test.
        shadowOf(invite).receiveResult(scan, 5, new Intent().putExtra("scan_code", text));
    }

    /** The device's gallery, holding one photo at the given path. */
    private static void inGallery(File file) {
        // Registered under MediaStore.AUTHORITY, so the app's media queries reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{file.getPath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
    }

    /** Opens my invite screen from the home drawer and waits for its QR image. */
    private static Activity inviteScreen(String account) throws Exception {
        Activity invite = open(home(account), R.id.left_tv_invite);
        // Polls until the ImageView has a drawable, since the image arrives only after the app's
        // asynchronous work.
        waitFor("the QR image", () -> ((ImageView) invite.findViewById(R.id.invite_iv_code)).getDrawable() != null);
        return invite;
    }

    private static File qrFile() {
        // Fixed path under external storage. The invite screen writes here, and the decode checks
        // and the gallery fake read it back.
        return new File(Environment.getExternalStorageDirectory(), "solaris/image/qr.jpg");
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Copies the ARGB pixels with a row stride equal to the width into the array that
        // RGBLuminanceSource expects. For example, a 300x300 bitmap fills 90000 ints.
        // HybridBinarizer turns them into black and white for the QR reader, and decode throws if
        // no code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Another phone: nothing stored. */
    private static void newPhone() {
        // commit writes synchronously, so the next sign-in already sees an empty "share_data", as
        // on a fresh device.
        TestEnv.app().getSharedPreferences("share_data", 0).edit().clear().commit();
    }

    // ---- shared with WalletTest ----

    /** Signs in through the app's screens and builds the home screen. */
    static HomeActivity home(String account) throws Exception {
        // Same password that referredUserPays gives to StubServer.addAccount.
        Intent intent = TestEnv.signIn(account, "password1");
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Taps a view and builds the screen it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int id) throws Exception {
        tap(from.findViewById(id));
        Intent next = TestEnv.nextStartedActivity(5000);
        // The cast is unchecked. If the caller expects a different type from the class the intent
        // names, a ClassCastException appears at the call site.
        return (T) Robolectric.buildActivity(TestEnv.activityClass(next), next).setup().get();
    }

    /** Taps after the fast-click guard's 500 ms (of real time: the app's clock here). */
    static void tap(View view) throws InterruptedException {
        TestEnv.tap(view);
    }

    /** Runs the main looper in real time until done (answers come from other threads). */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Every wait in both test classes gets the same 15000 limit.
        TestEnv.waitFor(what, done, 15000);
    }

    /** How many toasts so far showed this text (a plain toast counts once however often shown). */
    static int count(String text) {
        // showedToast only tells whether a plain toast with this text appeared, so it adds at most
        // 1. Custom toasts are counted through their toast_tv child. For example, one plain toast
        // and two custom toasts with the text give 3.
        int n = ShadowToast.showedToast(text) ? 1 : 0;
        for (Toast toast : shadowOf(TestEnv.app()).getShownToasts()) {
            TextView own = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_tv);
            // contentEquals compares characters, so a styled CharSequence in the TextView still
            // matches the plain text.
            n += own != null && text.contentEquals(own.getText()) ? 1 : 0;
        }
        return n;
    }
}
