/*
 * Sends authenticated multipart POST uploads of an image, either the user's portrait or a group
 * portrait, through the xUtils HttpUtils client. Each public method reads the token and secret
 * from the MyApplication singleton and adds them as body fields. It then attaches the image as
 * "Filedata", from a stream or a file, and sends the request to a MelsarioApi address. The
 * anonymous RequestCallBack in each method forwards start, upload progress, success and failure to
 * the caller's IRemoteCallback, which may be null. Success hands over the raw response text in a
 * Bundle under "extra.RESPONSE", and each failure becomes a localized message chosen by the cause
 * of the HttpException.
 */
package com.melsario.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.melsario.R;
import com.melsario.base.MyApplication;
import com.melsario.connection.MelsarioApi;
import com.melsario.helper.IRemoteCallback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class UploadPhoto {

	/**
	 * The constructor throws, so the class serves only as a holder of static methods, and even a
	 * reflective call to it fails.
	 */
	private UploadPhoto() {	throw new AssertionError();}

	/**
	 * Uploads the portrait from an open stream; the method returns as soon as the request is
	 * handed to HttpUtils, and every result arrives later through the callback.
	 */
	public static void uploadPortrait(
			final InputStream inputStream,
			final IRemoteCallback callback) {
		String token = MyApplication.getInstance()
				.getToken();
		String secret = MyApplication.getInstance()
				.getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		try {
			// available() is taken as the part length, so the stream should report its whole
			// remaining size here; if the call throws, only the stack trace is printed and the
			// request is still sent with no Filedata part.
			params.addBodyParameter("Filedata", inputStream,
					inputStream.available());
		} catch (IOException e) {
			e.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				MelsarioApi.ALL + MelsarioApi.UPLOAD_FACE_PHOTO,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onStart();
						}
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						// With a null callback the result is silently discarded; a response with
						// no body is turned into onFailure with an empty message instead of a
						// success.
						if (callback != null) {
							if (response != null
									&& response.result != null) {
								Bundle bundle = new Bundle();
								bundle.putString("extra.RESPONSE",
										response.result);
								callback.onSuccess(bundle);
							} else {
								callback.onFailure("");
							}
						}
					}

					@Override
					public void onLoading(long total,
							long current, boolean isUploading) {
						if (callback != null) {
							// Only upload progress is passed on; progress reported with
							// isUploading false is dropped.
							if (isUploading) {
								callback.onLoading(total, current,
										isUploading);
							}
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						String errorInfo;
						// The cause picks the message: UnknownHostException gives the
						// network-unavailable hint, SocketTimeoutException gives the timeout hint,
						// and anything else, including a null cause, gives the internal error
						// text; the msg argument from the library is not used.
						if (error.getCause() instanceof UnknownHostException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.loading_network_not_available_hint);
						} else if (error.getCause() instanceof SocketTimeoutException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.network_timeout_hint);
						} else {
							errorInfo = MyApplication.getInstance()
									.getString(
											R.string.internal_error_info);
						}

						if (callback != null) {
							callback.onFailure(errorInfo);
						}
					}
				});

	}

	/**
	 * Uploads the portrait read from a file path to the same address as uploadPortrait, with the
	 * same callback handling. When file_path is null or empty, no Filedata part is added and the
	 * request is still sent with only the token fields; a non-empty path is not checked for
	 * existence here.
	 */
	public static void post(String file_path, final IRemoteCallback callback) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		if (!TextUtils.isEmpty(file_path)) {
			File file = new File(file_path);

			params.addBodyParameter("Filedata", file);
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				MelsarioApi.ALL + MelsarioApi.UPLOAD_FACE_PHOTO, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onStart();
						}
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						if (callback != null) {
							if (response != null
									&& response.result != null) {
								Bundle bundle = new Bundle();
								bundle.putString("extra.RESPONSE",
										response.result);
								callback.onSuccess(bundle);
							} else {
								callback.onFailure("");
							}
						}
					}

					@Override
					public void onLoading(long total,
							long current, boolean isUploading) {
						if (callback != null) {
							if (isUploading) {
								callback.onLoading(total, current,
										isUploading);
							}
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						String errorInfo;
						if (error.getCause() instanceof UnknownHostException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.loading_network_not_available_hint);
						} else if (error.getCause() instanceof SocketTimeoutException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.network_timeout_hint);
						} else {
							errorInfo = MyApplication.getInstance()
									.getString(
											R.string.internal_error_info);
						}

						if (callback != null) {
							callback.onFailure(errorInfo);
						}
					}
				});
	}

	/**
	 * Uploads a group portrait file, sending group_id beside the token fields. A null or missing
	 * file ends the call at once with onFailure(""), before any request is made, so onStart is
	 * never called in that case.
	 */
	public static void upload(String group_id, File file,
			final IRemoteCallback callback) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		params.addBodyParameter("group_id", group_id);
		if (file == null || !file.exists()) {
			if (callback != null) {
				callback.onFailure("");
			}
			return;
		} else {
			params.addBodyParameter("Filedata", file);

		}

		HttpUtils http = new HttpUtils();
		// Unlike the portrait methods, this one posts to UPLOAD_GROUP_PORTRAIT; the success and
		// failure handling matches theirs, with the body under extra.RESPONSE.
		http.send(HttpRequest.HttpMethod.POST, MelsarioApi.ALL + MelsarioApi.UPLOAD_GROUP_PORTRAIT,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onStart();
						}
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						if (callback != null) {
							if (response != null
									&& response.result != null) {
								Bundle bundle = new Bundle();
								bundle.putString("extra.RESPONSE",
										response.result);

								callback.onSuccess(bundle);
							} else {
								callback.onFailure("");
							}
						}
					}

					@Override
					public void onLoading(long total,
							long current, boolean isUploading) {
						if (callback != null) {
							if (isUploading) {
								callback.onLoading(total, current,
										isUploading);
							}
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						String errorInfo;
						if (error.getCause() instanceof UnknownHostException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.loading_network_not_available_hint);
						} else if (error.getCause() instanceof SocketTimeoutException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.network_timeout_hint);
						} else {
							errorInfo = MyApplication.getInstance()
									.getString(
											R.string.internal_error_info);
						}

						if (callback != null) {
							callback.onFailure(errorInfo);
						}
					}
				});
	}

	/**
	 * Stream variant of the group upload. No null or existence check is made on the stream, and a
	 * failing available() call is only logged, after which the request still goes out without the
	 * file part.
	 */
	public static void upload(String group_id,
			InputStream inputStream, final IRemoteCallback callback) {
		String token = MyApplication.getInstance().getToken();
		String secret = MyApplication.getInstance().getSecret();
		RequestParams params = new RequestParams();
		params.addBodyParameter("oauth_token", token);
		params.addBodyParameter("oauth_token_secret", secret);
		params.addBodyParameter("group_id", group_id);

		try {
			params.addBodyParameter("Filedata", inputStream,
					inputStream.available());
		} catch (IOException e) {
			e.printStackTrace();
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MelsarioApi.ALL + MelsarioApi.UPLOAD_GROUP_PORTRAIT,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onStart();
						}
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						if (callback != null) {
							if (response != null
									&& response.result != null) {
								// The Bundle carries the raw response text unparsed, so the
								// receiver must decode it itself.
								Bundle bundle = new Bundle();
								bundle.putString("extra.RESPONSE",
										response.result);

								callback.onSuccess(bundle);
							} else {
								callback.onFailure("");
							}
						}
					}

					@Override
					public void onLoading(long total,
							long current, boolean isUploading) {
						if (callback != null) {
							if (isUploading) {
								callback.onLoading(total, current,
										isUploading);
							}
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						String errorInfo;
						// Same cause-to-message mapping as in the other three methods.
						if (error.getCause() instanceof UnknownHostException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.loading_network_not_available_hint);
						} else if (error.getCause() instanceof SocketTimeoutException) {
							errorInfo = MyApplication
									.getInstance()
									.getString(
											R.string.network_timeout_hint);
						} else {
							errorInfo = MyApplication.getInstance()
									.getString(
											R.string.internal_error_info);
						}

						if (callback != null) {
							callback.onFailure(errorInfo);
						}
					}
				});

	}
}
