/*
 * Records uncaught exceptions as report files and sends them later as feedback. init makes the
 * single instance the default uncaught handler and keeps the one it replaced. On a crash,
 * uncaughtException writes the thread name and stack trace to a timestamped file under
 * files/crash, then hands the crash to that earlier handler. sendReport posts each saved file to
 * the feedback endpoint and deletes a file only when the server answers code "1", so a file whose
 * send failed is tried again on a later call.
 */
package com.melsario.utils;

import android.content.Context;
import android.os.Build;

import com.melsario.bean.BaseJSONResponse;
import com.melsario.connection.MelsarioApi;
import com.melsario.request.BaseRequestParams;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃处理：未捕获的异常先存成报告文件（files/crash/），再交给原来的处理器。
 * 报告在下次启动时通过意见反馈接口发送，服务器返回 code "1" 后删除。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String CRASH_DIR = "crash";

	private static final CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Must run before any crash can happen, because uncaughtException reads mContext.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 每次启动都会调用，已经是默认处理器时不再把自己记成原来的处理器
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		writer.write("thread: " + thread.getName() + "\n");
		ex.printStackTrace(new PrintWriter(writer));
		// The file is named by its millisecond timestamp, so reports sort by time.
		File report = new File(new File(mContext.getFilesDir(), CRASH_DIR), System.currentTimeMillis() + ".log");
		FileUtil.saveToFile(writer.toString().getBytes(), report.getPath());
		if (mDefaultHandler != null) {
			// Passing the crash on lets the earlier handler end the process as usual; with no
			// earlier handler, only this thread ends after the report is written.
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 把保存的报告逐个作为意见反馈发送。
	 */
	public void sendReport(Context context) {
		File[] reports = new File(context.getFilesDir(), CRASH_DIR).listFiles();
		// listFiles returns null when the crash directory does not exist or cannot be read, which
		// here means there is nothing to send.
		if (reports == null) {
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		// Sends one asynchronous request per file; report is final, so each callback deletes only
		// its own file.
		for (final File report : reports) {
			RequestParams params = new BaseRequestParams();
			params.addBodyParameter("content", FileUtil.readFileByLines(report));
			// The device model, API level and release name are joined with commas.
			params.addBodyParameter("osversion", Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
			params.addBodyParameter("version", SystemTool.getAppVersionName(context));
			params.addBodyParameter("type", "android");
			httpUtils.send(HttpRequest.HttpMethod.POST, MelsarioApi.ALL + MelsarioApi.FEED_BACK, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo != null && responseInfo.result != null
									&& "1".equals(new BaseJSONResponse(responseInfo.result).getCode())) {
								report.delete();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// After a network failure the file stays and is sent again on the next
							// sendReport.
							LogUtil.e("error: " + msg);
						}
					});
		}
	}
}
