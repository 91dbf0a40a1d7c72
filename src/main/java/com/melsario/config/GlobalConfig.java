/*
 * Builds per-user storage paths and keeps them, with a few app-wide settings, in public static
 * fields that other code reads directly. createPrivateDir points the database, image, audio, file
 * and update paths at folders for one user, creates any that are missing and then records the app
 * version. Until it runs, those fields hold only bare folder names such as "data". A single eager
 * instance is also exposed, but all state lives in the static fields.
 */
package com.melsario.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.melsario.utils.SystemTool;

import java.io.File;
import java.util.Locale;

public class GlobalConfig {

	public static final String External_Storage_Directory_Root = "melsario";
	public static final String External_Storage_Directory_Logger = "logger";

	/**
	 * 设置当前Locale
	 */
	public static Locale mCurrentLocale = Locale.CHINA;

	/**
	 * 当前APP的版本号
	 */
	public static String mCurrentVersion = "";

	/**
	 * 个人信息缓存文件
	 */
	public static String mPersonalInfoPath = "person.json";

	/**
	 * 学位对应字典表缓存文件
	 */
	public static String mDegreeInfoPath = "degree.json";

	/**
	 * 音频存储文件夹
	 */
	public static String mAudioDataPath = "audio";

	/**
	 * 文件存储文件夹
	 */
	public static String mFileDataPath = "files";

	/**
	 * 数据库存储文件夹
	 */
	public static String mDataBasePath = "data";

	/**
	 * 图片的存放地址
	 */
	public static String mImagePath = "image";

	/**
	 * 数据库文件的名称
	 */
	public static String mDataFileName = "melsario.sqlite";

	/**
	 * apk更新的存放目录
	 */
	public static String External_Storage_Directory_Update = "update";

	/**
	 * 私有化目录。
	 */
	public static boolean createPrivateDir(Context context, String userId) {

		// A null context or a blank user id such as "  " returns false before any field changes,
		// so the paths from any earlier call stay in place.
		if (context == null || userId == null || userId.trim().length() == 0)
			return false;

		boolean ret = true;
		String separator = System.getProperty("file.separator");
		if (TextUtils.isEmpty(separator)) {
			separator = "/";
		}

		String dataBasePath = context.getFilesDir().getAbsolutePath();
		String photoPath = context.getFilesDir().getAbsolutePath();

		// 先查看SD卡中是否挂载，如果有挂载，则获取外部存储卡的地址，作为图片的存储
		String sdStatus = Environment.getExternalStorageState();
		// Images go to external storage under "melsario" when it is mounted, otherwise under the
		// internal files dir. Example: user "42" gets <external>/melsario/42/image/ and
		// <files>/42/data/.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			photoPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ separator + External_Storage_Directory_Root;
		}

		// Each path ends with the separator, so a name can be appended directly; mDataFileName
		// gives <files>/42/data/melsario.sqlite for user 42.
		mDataBasePath = dataBasePath + separator + userId + separator
				+ "data" + separator;
		mImagePath = photoPath + separator + userId + separator + "image"
				+ separator;
		mAudioDataPath = dataBasePath + separator + userId + separator
				+ "audio" + separator;
		mFileDataPath = dataBasePath + separator + userId + separator
				+ "files" + separator;

		File fileBase = new File(mDataBasePath);
		if (!fileBase.exists())
			ret &= fileBase.mkdirs();
		File fileImage = new File(mImagePath);
		if (!fileImage.exists())
			ret &= fileImage.mkdirs();
		File fileAudio = new File(mAudioDataPath);
		if (!fileAudio.exists())
			ret &= fileAudio.mkdirs();
		File fileFile = new File(mFileDataPath);
		if (!fileFile.exists())
			ret &= fileFile.mkdirs();

		// This path is not user-specific: every user shares <external>/melsario/update/.
		GlobalConfig.External_Storage_Directory_Update = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ separator
				+ External_Storage_Directory_Root
				+ separator
				+ "update" + separator;
		File fileUpdate = new File(GlobalConfig.External_Storage_Directory_Update);
		if (!fileUpdate.exists())
			ret &= fileUpdate.mkdirs();
		// The version is recorded even when a directory could not be created.
		mCurrentVersion = SystemTool.getAppVersionName(context);
		// Returns true only if every missing folder was created.
		return ret;
	}
	

	/**
	 * Created when the class loads; getGlobalConfig returns this same object on every call.
	 */
	private static GlobalConfig mGlobalConfig = new GlobalConfig();
	
	public static GlobalConfig getGlobalConfig()
	{
		return mGlobalConfig;
	}
	
}
