/*
 * Downloads an APK from the URL passed in the start intent, shows its progress in a notification,
 * and opens the system installer when the file passes checks. onStartCommand builds the
 * notification and starts AppUpgradeThread, which holds a partial wake lock, creates the target
 * file and calls DownloadUtils.download with downloadListener. The listener updates the
 * notification. On completion it checks that the file parses as an APK and has this app's package
 * name and signatures, then posts DOWNLOAD_SUCCESS or DOWNLOAD_FAIL to mHandler. mHandler shows a
 * toast, installs or cancels the notification, and releases the wake lock. mDownloadUrl, mDestFile
 * and the notification fields are shared between the main thread and the worker thread.
 */
package com.melsario.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.melsario.R;
import com.melsario.config.GlobalConfig;
import com.melsario.utils.DownloadUtils;
import com.melsario.utils.FileUtil;

import java.io.File;
import java.util.Arrays;

public class AppUpgradeService extends Service {
  public static final int           APP_VERSION_LATEST = 0;      // 已经是最新版本
  public static final int           APP_VERSION_OLDER = 1;       // 有新版本可以更新
  /**
   * Intent extra key that onStartCommand reads the download URL from.
   */
  public static final String        FLAG_DOWNLOAD_URL = "DOWNLOAD_URL";
  public static final String        FLAG_VERSION_CODE = "FLAG_VERSION_CODE";
  private String                    mDownloadUrl = null;
  /**
   * One id is used for every notify and cancel, so each progress update replaces the same
   * notification.
   */
  public static final int          mNotificationId = 100;
  NotificationManager               mNotificationManager = null;
  Notification                      mNotification = null;
  PendingIntent                     mPendingIntent = null;
  /**
   * Created lazily by acquireWakeLock and set back to null by relesseWakeLock.
   */
  private PowerManager.WakeLock     mWakeLock = null;
  /**
   * Set on the worker thread before the download starts; read later by the listener and by
   * mHandler to check and install the file.
   */
  File                              mDestFile = null;
  /**
   * Values of Message.what handled by mHandler.
   */
  private static final int          DOWNLOAD_SUCCESS = 0;
  private static final int          DOWNLOAD_FAIL = -1;

  class AppUpgradeThread extends Thread {

    @Override
    public void run() {
      // The lock is held from here until mHandler handles DOWNLOAD_SUCCESS or DOWNLOAD_FAIL.
      acquireWakeLock();
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          try {
              // The file name is the URL text after the last '/', for example "a/b/app.apk" gives
              // "app.apk". With no '/', lastIndexOf gives -1, +1 gives 0, and the whole URL is
              // used.
              mDestFile = FileUtil.createFile(GlobalConfig.External_Storage_Directory_Update + mDownloadUrl.substring(mDownloadUrl.lastIndexOf("/") + 1));
              DownloadUtils.download(mDownloadUrl, mDestFile, false, downloadListener);
          } catch (Exception e) {
              // Any exception from a null URL, file creation or the download is reported as
              // DOWNLOAD_FAIL.
              Message msg = mHandler.obtainMessage();
              msg.what = DOWNLOAD_FAIL;
              mHandler.sendMessage(msg);
              e.printStackTrace();
          }
      }
      // Runs whether the download call returned normally or threw.
      stopSelf();
    }
  }

  /**
   * The no-argument Handler binds to the Looper of the thread that creates the service, so
   * messages from the worker thread are handled where Toast and startActivity can run.
   */
  Handler mHandler = new Handler() {
      public void handleMessage(Message msg) {

          switch (msg.what) {
              // 下载成功
              case DOWNLOAD_SUCCESS:
                  Toast.makeText(getApplicationContext(), R.string.app_upgrade_download_sucess, Toast.LENGTH_LONG).show();
                  // Installs before the wake lock is released.
                  install(mDestFile);
                  relesseWakeLock();
                  break;
              case DOWNLOAD_FAIL:
                  Toast.makeText(getApplicationContext(), R.string.app_upgrade_download_fail, Toast.LENGTH_LONG).show();
                  mNotificationManager.cancel(mNotificationId);
                  relesseWakeLock();
                  break;
              default:
                  break;
          }
      }
  };

  private void acquireWakeLock() {

      // The first call creates the lock, tagged with the class name, and acquires it; later calls
      // re-acquire the existing lock. Any error is only logged and leaves the lock null.
      if (null == mWakeLock) {
          try {
              PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
              if (null != pm) {
                  mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AppUpgradeService.class.getName());
              }
              if (null != mWakeLock) {
                  mWakeLock.acquire();
              }

          } catch (Exception e) {
              e.printStackTrace();
          }
      } else {
          mWakeLock.acquire();
      }
  }

  final void relesseWakeLock() {

    // Releases only a held lock, then clears it so the next acquire creates a new one.
    if (null != mWakeLock) {
      mWakeLock.release();
      mWakeLock = null;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {

    // Returning null means the service can only be started, not bound.
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // Without mounted external storage, or with a null intent, nothing is set up and no download
    // starts.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || null == intent) {
      return super.onStartCommand(intent, flags, startId);
    }
    mDownloadUrl = intent.getStringExtra(FLAG_DOWNLOAD_URL);
    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    mNotification = new Notification();
    mNotification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.app_upgrade_notification);
    Intent notificationIntent = new Intent();
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    notificationIntent.setClass(getApplication().getApplicationContext(), AppUpgradeService.class);
    // The app_name string id serves as the request code, and FLAG_UPDATE_CURRENT makes repeated
    // starts update the same PendingIntent.
    mPendingIntent = PendingIntent.getActivity(AppUpgradeService.this, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    mNotification.icon = R.drawable.melsario_logo;
    mNotification.tickerText = getResources().getString(R.string.update_client_start);
    mNotification.contentIntent = mPendingIntent;
    // Maximum 100, so progress values are read as percentages.
    mNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, 0, false);
    mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, "0%");
    // Removes any earlier notification with this id before the new one is posted.
    mNotificationManager.cancel(mNotificationId);
    mNotificationManager.notify(mNotificationId, mNotification);
    // The download runs off the main thread.
    new AppUpgradeThread().start();
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * 检查apk文件是否可解析
   */
  public boolean checkApkFile(String apkFilePath) {
      // True only when PackageManager can parse the archive; any exception gives false.
      boolean result = false;
      try {
          PackageManager pManager = getPackageManager();
          PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
          if (pInfo != null) {
              result = true;
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
      return result;
  }

  /**
   * Requires the archive's package name to equal this app's and its signature array to equal the
   * installed one element by element, in the same order. An empty or missing signature array
   * returns false.
   */
  private boolean isSignedLikeInstalledApp(String apkFilePath) {
      try {
          PackageManager pManager = getPackageManager();
          PackageInfo archiveInfo = pManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
          PackageInfo installedInfo = pManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
          if (archiveInfo == null || installedInfo == null
                  || archiveInfo.signatures == null || installedInfo.signatures == null
                  || archiveInfo.signatures.length == 0) {
              return false;
          }
          return getPackageName().equals(archiveInfo.packageName)
                  && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
      } catch (Exception e) {
          e.printStackTrace();
      }
      return false;
  }
  /**
   * 安装下载的apk文件
   */
  public void install(File file) {
      Uri apkUri = Uri.fromFile(file);
      Intent installIntent = new Intent(Intent.ACTION_VIEW);
      // NEW_TASK is needed to start an activity from a Service context.
      installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
      startActivity(installIntent);
  }
  private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {

      @Override
      public void downloading(int progress) {
          // Progress must be 0..100 to match the bar maximum set in onStartCommand.
          mNotification.contentView.setProgressBar(R.id.app_upgrade_progressbar, 100, progress, false);
          mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, progress + "%");
          mNotificationManager.notify(mNotificationId, mNotification);
      }

      @Override
      public void downloaded() {
          mNotification.contentView.setViewVisibility(R.id.app_upgrade_progressbar, View.GONE);
          mNotification.defaults = Notification.DEFAULT_SOUND;
          mNotification.contentIntent = mPendingIntent;
          mNotification.contentView.setTextViewText(R.id.app_upgrade_progresstext, getResources().getString(R.string.update_client_done));
          mNotificationManager.notify(mNotificationId, mNotification);
          // Only a parsed APK with matching signatures sends DOWNLOAD_SUCCESS. Otherwise
          // DOWNLOAD_FAIL is sent.
          if (mDestFile.exists() && mDestFile.isFile() && checkApkFile(mDestFile.getPath())
                  && isSignedLikeInstalledApp(mDestFile.getPath())) {
              Message msg = mHandler.obtainMessage();
              msg.what = DOWNLOAD_SUCCESS;
              mHandler.sendMessage(msg);
          } else {
              Message msg = mHandler.obtainMessage();
              msg.what = DOWNLOAD_FAIL;
              mHandler.sendMessage(msg);
          }
          // Runs after the result message is posted; mHandler's cancel on failure then hits an
          // already removed id.
          mNotificationManager.cancel(AppUpgradeService.mNotificationId);
      }
  };
}
