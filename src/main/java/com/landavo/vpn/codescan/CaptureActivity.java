/*
 * Runs a QR scan screen with two sources: the camera preview, driven through CameraManager and
 * CaptureActivityHandler once the preview surface exists, and a gallery photo decoded on a worker
 * thread. Both paths post message 3 with the decoded text to ResultHandler, which sets the
 * activity result and finishes; a failed photo decode posts -1 for an error toast. onResume and
 * the surface callbacks share the hasSurface flag so the camera opens once per surface, and
 * onPause quits the capture handler and closes the camera driver. CameraManager.init in onCreate
 * must run before any CameraManager.get call.
 */
package com.landavo.vpn.codescan;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.landavo.vpn.R;
import com.landavo.vpn.base.BaseActivity;
import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.codescan.camera.CameraManager;
import com.landavo.vpn.codescan.decoding.CaptureActivityHandler;
import com.landavo.vpn.codescan.decoding.InactivityTimer;
import com.landavo.vpn.codescan.decoding.RgbLuminanceSource;
import com.landavo.vpn.codescan.decoding.UriPathResolver;
import com.landavo.vpn.codescan.view.ViewfinderView;
import com.landavo.vpn.utils.ScreenUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scans a QR code with the camera or from a picked photo and returns the decoded text as the
 * activity result.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    @Bind(R.id.mo_scanner_viewfinder_view)
    ViewfinderView viewfinderView; // 扫描窗和扫描结果展示Rect

    @Bind(R.id.capture_scan_line)
    ImageView lineIv;  //扫描线

    @Bind(R.id.view_status_bar_place)
    View viewStatus; //状态栏占位

    @Bind(R.id.layout_title)
    View titleView; //标题栏


    @Bind(R.id.title_iv_left)
    ImageView backIv;  //左上角返回图片


    /**
     * Created in onCreate, cancelled and cleared in onDestroy.
     */
    private TranslateAnimation scanAnimation;

    /**
     * Built on the main thread in onCreate, so it handles messages there; decodePhoto posts to it
     * from a worker thread, which is why the result and toast go through messages.
     */
    private ResultHandler resultHandler; //接收扫描返回结果


    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether to
     * open the camera now or wait for the callback.
     */
    private boolean hasSurface;
    /**
     * Created in initCamera after the driver opens, then quit and nulled in onPause so the next
     * initCamera builds a fresh one.
     */
    private CaptureActivityHandler captureHandler;

    /**
     * Reset to null on every onResume and handed unchanged to a new CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats; //二维码识别格式
    private String characterSet; //解码的字符集
    /**
     * Prepared once in initBeepSound; stays null when beeps are off or the sound fails to load,
     * and is released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private InactivityTimer inactivityTimer;
    /**
     * Rewinds after each beep so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private Bitmap photoBitmap; //对应手机保存的图片
    /**
     * Set on the main thread in onActivityResult and read by the worker started right after; left
     * unchanged when the query gives no row.
     */
    private String photoPath; //对应手机保存的图片，需要识别的地址

    @Override
    public void onCreate(Bundle icicle) {


        super.onCreate(icicle);

        ScreenUtils.setStatusBarTransparent(this, false);
        setContentView(R.layout.activity_capture_main);
        MyApplication.getInstance().addActivity(this);
        // Must run after setContentView, since it looks views up in the inflated layout, and
        // before the bound fields are used below.
        ButterKnife.bind(this);

        ScreenUtils.setStatusBarPlaceholder(this, viewStatus);

        resultHandler = new ResultHandler(this);

        viewStatus.setBackgroundResource(R.drawable.scan_mask);
        titleView.setBackgroundResource(R.drawable.scan_mask);

        // 初始化 CameraManager
        CameraManager.init(getApplication());

        // Each pass takes 1500 ms and the sweep reverses forever until cancelled in onDestroy.
        scanAnimation = (TranslateAnimation) createScanLineAnimation(1500);
        lineIv.setAnimation(scanAnimation);


        // Until surfaceCreated fires, onResume only installs the callback.
        hasSurface = false;

        // Shut down in onDestroy; handleDecode reports activity to it.
        inactivityTimer = new InactivityTimer(this);

        //返回键的点击事件
        backIv.setOnClickListener(v -> onBackClick(v));


        // The title bar's right text view opens the gallery picker.
        getRightTextView().setOnClickListener(v -> pickPhoto(v));

    }


    private void onBackClick(View view) {
        this.finish();
    }

    //相册选取二维码
    private void pickPhoto(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 234 is the request code onActivityResult checks; results for any other code are ignored
        // there.
        startActivityForResult(intent, 234);
    }


    /**
     * Returns a repeating vertical sweep: x stays fixed while y moves from 0 to 0.9 of the
     * parent's height, then back, at constant speed. Example: a duration of 1500 gives a 3000 ms
     * down-and-back cycle.
     */
    public static Animation createScanLineAnimation(long duration) {
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(duration);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the picker is handled; a cancelled pick does nothing.
        if (resultCode == RESULT_OK && requestCode == 234) {
            ContentResolver resolver = getContentResolver();
            String[] proj = { MediaStore.Images.Media.DATA };
            // Without a URI there is nothing to query, so the error toast is shown at once.
            if (data.getData() == null) {  //Data 可能为null
                resultHandler.sendEmptyMessage(-1);
                return;
            }
            // Asks the content resolver for the file path column of the picked image.
            Cursor cursor = resolver.query(data.getData(), proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    photoPath = cursor.getString(columnIndex); //获取照片路径
                    // When the column holds no path, UriPathResolver derives one from the URI.
                    if (photoPath == null) {
                        photoPath = UriPathResolver.getPath(getApplicationContext(), data.getData());
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }

            // The worker reads photoPath as set just above; its outcome returns through
            // resultHandler.
            new Thread(() -> decodePhoto()).start();
        }
    }

    /**
     * 识别手机保存的二维码
     */
    private void decodePhoto() {
        // null covers both an empty path and an undecodable image, and either leads to the -1
        // toast.
        Result result = decodeQRCode(photoPath);
        if (result == null) {
            resultHandler.sendEmptyMessage(-1);
        } else {
            // Goes through the same charset conversion as camera scans before being posted as
            // message 3.
            String scanCode = convertToGB2312(result.toString());

            Message m = resultHandler.obtainMessage();
            m.what = 3;
            m.obj = scanCode;
            resultHandler.sendMessage(m);
        }
    }

    /**
     * 解析二维码图片(解码繁忙，需要子线程执行)
     *
     * @param photoPath 要扫码的二维码图片
     * @return result
     */
    protected Result decodeQRCode(String photoPath) {
        // A null or empty path returns null without touching the file.
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }

        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        // Tells the reader to interpret byte content in the code as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        // 先获取原大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In this mode decodeFile returns null and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        // 获取到这个图片的原始宽度和高度
        photoBitmap = BitmapFactory.decodeFile(photoPath, options);
        // 根据图片高度计算出压缩比例
        options.inJustDecodeBounds = false;
        // Targets a height near 200 px: a 1000 px tall image gives 1000 / 200 = 5, which
        // BitmapFactory rounds down to the power of two 4, so the bitmap is 250 px tall.
        int sampleSize = (int) (options.outHeight / 200f);
        // Images shorter than 200 px truncate to 0 in the cast, and a sample size below 1 is not a
        // valid reduction.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }

        options.inSampleSize = sampleSize;

        photoBitmap = BitmapFactory.decodeFile(photoPath, options); // 解析得到bitmap图片
        // A file that is no image decodes to null: the caller shows the error toast.
        if (photoBitmap == null) {
            return null;
        }
        // Wraps the bitmap pixels for ZXing; HybridBinarizer turns them into the black-and-white
        // grid the reader scans.
        RgbLuminanceSource source = new RgbLuminanceSource(photoBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        // Only QR codes are read from photos.
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // The preview surface is looked up by id on each resume rather than bound as a field.
        SurfaceView scanPreviewView = findViewById(R.id.mo_scanner_preview_view);
        SurfaceHolder surfaceHolder = scanPreviewView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Reset on each resume and passed as they are to a new CaptureActivityHandler.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Beeps are allowed only in normal ringer mode; silent or vibrate mode turns them off for
        // this resume.
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is switched on at every resume, whatever the ringer mode.
        vibrate = true;
    }

    @Override
    public void onPause() {

        super.onPause();
        // The handler is quit before the driver closes, and nulled so initCamera creates a new one
        // later.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {

        inactivityTimer.shutdown();

        if (scanAnimation != null) {
            // 停止动画
            scanAnimation.cancel();
            scanAnimation = null;
        }
        // Dropping queued messages keeps a late message 3 or -1 from acting on an activity being
        // destroyed.
        if (resultHandler != null) {
            // 删除Handler的Callback
            resultHandler.removeCallbacksAndMessages(null);
        }
        // Released here, not in onPause, so the prepared beep survives pause and resume.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * If opening the driver throws, it returns with no handler and no scanning starts; on success
     * a handler is created only if none exists.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // The flag keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // The next onResume then waits for surfaceCreated again instead of opening the camera.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while paused, since onPause clears captureHandler.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public void restartPreview() {
    }

    /**
     * A valid barcode has been found, so give an indication of success and return the result.
     *
     * @param rawResult The contents of the barcode.
     * @param barcode   The barcode bitmap
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Signals success, then posts the text as message 3 so the result is set through the same
        // path as photo scans.
        inactivityTimer.onActivity();
        // 扫描成功后，振动器启动
        playBeepAndVibrate();
        String scanCode = convertToGB2312(rawResult.toString());

        Message m = resultHandler.obtainMessage();
        m.what = 3;
        m.obj = scanCode;
        resultHandler.sendMessage(m);
    }


    /**
     * Initialize the beep sound.
     */
    private void initBeepSound() {
        // Skips setup when beeps are off or a player already exists, so repeated resumes reuse one
        // player.
        if (playBeep && mediaPlayer == null) {
            // Volume keys then adjust the music stream, the one the beep plays on.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.mo_scanner_beep); //自定义的提示

            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Plays at a tenth of full volume on both channels.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();

            } catch (IOException e) {
                // With no player, playBeepAndVibrate plays no sound and only vibrates.
                mediaPlayer = null;

            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            // The service may be null, in which case no vibration happens.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
    }

    /**
     * 转换为GB2312，当字符编码为中文时就需要转换<br/>
     *
     * @param text 文本
     * @return result
     */
    private String convertToGB2312(String text) {
        String result = "";
        try {
            CharsetEncoder charsetEncoder = StandardCharsets.ISO_8859_1.newEncoder();
            // Text whose every char fits ISO-8859-1 is taken back to its bytes and reread as
            // GB2312; text with any char outside that set is returned as is. Example: "abc" yields
            // bytes 0x61 0x62 0x63, which GB2312 reads back as "abc". If GB2312 is unsupported,
            // the catch only logs and the empty string is returned.
            if (charsetEncoder.canEncode(text)) {
                byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
                result = new String(bytes, "GB2312");
            } else {
                result = text;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive; messages are dropped once
     * it has been collected.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<CaptureActivity> activityRef;

        private ResultHandler(CaptureActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            CaptureActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Message 3 carries the decoded text, 4 restarts scanning through the capture handler,
            // and -1 shows the decode error toast; other codes fall through.
            switch (msg.what) {
                case 3:
                    String scanCode = (String) msg.obj;

                    Intent intent = new Intent();  //回传数据给调用Activity
                    intent.putExtra("scan_code",scanCode);
                    // The result is delivered with code 5, not RESULT_OK, under the extra key
                    // scan_code.
                    activity.setResult(5,intent);
                    activity.finish();
                    break;
                case 4:
                    // Null while paused, so a restart request then does nothing.
                    if (activity.captureHandler != null) {
                        activity.captureHandler.restartScan();
                    }
                    break;
                case -1:
                    Toast.makeText(activity, R.string.discriminate_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }


    }

}
