/*
 * Downloads an APK from a URL on a background thread into a cached file and shows progress in a
 * dialog. It installs the file only if the archive's package name and signing certificates match
 * the running app. showDialog builds the dialog, stores the cancel callback and then starts the
 * download. The worker thread posts message codes 1 (progress), 2 (done) and 3 (failure) to the
 * handler, which touches views or installs on the handler's thread. The cancelled flag is shared
 * by the cancel button, cancel() and the download loop, which checks it after each chunk.
 */
package com.fendavik.patientclient.account2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendavik.patientclient.R;
import com.fendavik.support.toast.AudioDirUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class ApkUpdater {
    /** 更新地址 */
    private String url = "";
    /** 关联的界面 */
    private Activity activity;

    private AlertDialog dialog;
    private TextView progressText;
    public ProgressBar progressBar;

    /** 任务是否已取消 */
    public boolean cancelled = false;

    /** 缓存apk */
    private File apkFile;
    /** 进度 */
    private int progress;
    /** 标题 */
    private String title;
    /** 下载是否完成 */
    private boolean finished;
    /** 最后一次记录的进度 */
    private int lastProgress;
    /** 下载线程 */
    private Thread downloadThread;
    /** 取消回调 */
    private CancelCallback cancelCallback;

    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs ApkUpdater; that must be the UI thread, because the cases below touch views
     * and start an activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 更新进度
                    // progressBar and progressText are both assigned only in showDialog, so this
                    // one check guards both views when the download was started without the
                    // dialog.
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                        progressText.setText(progress + "%");
                    }
                    break;
                case 2:// 下载完成
                    dialog.dismiss();
                    // 安装程序
                    installApk();
                    break;
                case 3:// 下载失败
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // When the user pressed cancel, the button already invoked the callback, so a
                    // failure caused by the cancel does not report a second time.
                    if (!cancelled && cancelCallback != null) {
                        cancelCallback.onCancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface CancelCallback {
        void onCancel();
    }

    public ApkUpdater(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Each call starts a fresh thread and replaces downloadThread, so cancel() only interrupts the
     * most recent one.
     */
    public void startDownload() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /** 显示更新Dialog */
    public void showDialog(final CancelCallback callback) {
        cancelCallback = callback;
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Display display = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // Sizes the dialog from the display; a 1080x1920 screen gives 864 px wide and 1152 px tall
        // (80% and 60%).
        lp.height = (int) (display.getHeight() * 0.6);
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.update_loading);
        TextView titleView = (TextView) window.findViewById(R.id.txt_title);
        // The layout's own title stays unless the title field holds non-empty text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        progressText = (TextView) window.findViewById(R.id.showVersionUpdateProcess);
        progressBar = (ProgressBar) window.findViewById(R.id.progress);
        Button cancel = (Button) window.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelled = true;
                dialog.dismiss();

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // The progress views are already assigned here, so the first progress message posted by
        // the worker finds them.
        startDownload();
    }

    // 下载apk文件
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(ApkUpdater.this.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                apkFile = AudioDirUtil.getFile("patientClient.apk");
                FileOutputStream fos = new FileOutputStream(apkFile);
                int readBytes = 0;
                byte[] buf = new byte[1024];
                do {
                    int read = is.read(buf);
                    readBytes += read;
                    // Float division keeps fractions: 500000 of 2000000 bytes gives 0.25 * 100 =
                    // 25, where integer division would give 0 until the end.
                    progress = (int) (((float) readBytes / length) * 100);
                    // A message is posted only when the percentage rises past the last posted
                    // value, so the UI gets at most one update per percent step.
                    if (progress % 1 == 0 && progress > lastProgress) {
                        lastProgress = progress;
                        handler.sendEmptyMessage(1);
                    }
                    // A non-positive read is taken as end of stream. The flag is set, the "init"
                    // preferences are cleared synchronously with commit() on this worker thread,
                    // and only then is install requested.
                    if (read <= 0) {
                        setFinished(true);
                        SharedPreferences preferences = activity.getSharedPreferences("init", Context.MODE_PRIVATE);
                        // 修改缓存
                        preferences.edit().clear().commit();
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    fos.write(buf, 0, read);
                } while (!cancelled);
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            }
        }
    };

    // 本地安装
    private void installApk() {
        // A missing file silently skips installation. A file that fails the signer check is
        // deleted instead of being offered to the installer.
        if (!apkFile.exists()) {
            return;
        }
        if (!hasSameSigner(apkFile)) {
            apkFile.delete();
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK lets the installer start as its own task; the intent carries the file Uri with
        // the standard APK MIME type.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    /**
     * Returns true only if the archive parses, has signatures, has this app's package name, and
     * its signature set equals the installed one. Order and duplicates are ignored, so {A} against
     * {A, B} is false.
     */
    private boolean hasSameSigner(File file) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Must follow startDownload or showDialog, since downloadThread is assigned only there; the
     * loop stops when it next checks the flag.
     */
    public void cancel() {
        cancelled = true;
        downloadThread.interrupt();
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
