package com.melsario.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import org.apache.http.util.ByteArrayBuffer;

/**
 * This class handles all kinds operations related to the files and directories.
 * 
 */
public class FileUtil
{
	public static final String	tag	= "FileUtil";

	/**
	 * Read file.
	 * 
	 * @param fileName
	 *            the file name
	 * @param paramContext
	 *            the param context
	 * @return the string
	 */
	public static String readFile(String fileName, Context paramContext)
	{
		String str = null;
		byte[] byteArray = readFileBytes(fileName, paramContext);
		if (byteArray != null)
			str = new String(byteArray);
		return str;
	}

	/**
	 * Read file bytes.
	 * 
	 * @param fileName
	 *            the file name
	 * @param paramContext
	 *            the param context
	 * @return the byte[]
	 */
	public static byte[] readFileBytes(String fileName, Context paramContext)
	{
		// Null when the name is null or empty, or when the file is missing or is a directory.
		InputStream input = getFileInputStream(fileName, paramContext);
		if (input != null)
		{
			byte[] buffer = new byte[1024];
			int readCount = 0;
			ByteArrayBuffer bab = new ByteArrayBuffer(1024);
			try
			{
				while ((readCount = input.read(buffer)) != -1)
				{
					bab.append(buffer, 0, readCount);
					readCount += readCount;
				}
				input.close();
			}
			catch (IOException localIOException)
			{
				closeQuietly(input);
				localIOException.printStackTrace();
				LogUtil.e(tag, "readFileBytes(): " + localIOException.getMessage());
			}
			// After a read error, the bytes gathered so far are still returned.
			return bab.toByteArray();
		}
		return null;
	}

	/**
	 * Gets the file input stream.
	 * 
	 * @param fileName
	 *            the file name
	 * @param paramContext
	 *            the param context
	 * @return the file input stream
	 */
	public static InputStream getFileInputStream(String fileName, Context paramContext)
	{
		InputStream is1 = null;
		// Returns null for a null or empty name, a missing file or a directory. The caller must
		// close any stream returned.
		if (fileName == null || fileName.length() == 0)
			return is1;
		try
		{
			File localFile = new File(fileName);
			if (localFile.exists() && !localFile.isDirectory())
				is1 = new FileInputStream(localFile);
		}
		catch (IOException localIOException)
		{
			localIOException.printStackTrace();
			LogUtil.e(tag, "getFileInputStream(): " + localIOException.getMessage());
		}
		return is1;
	}

	/**
	 * Copies source to target. If target does not exist yet, it is only created and nothing is copied.
	 * 
	 * @param source
	 *            the source
	 * @param target
	 *            the target
	 * @return true, if successful
	 */
	public static boolean copyFile(File source, File target)
	{
		FileInputStream in = null;
		FileOutputStream out = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		boolean result = false;
		if (null == source || null == target)
		{
			return result;
		}
		if (!source.exists() || source.isDirectory())
		{
			return result;
		}
		// A missing target is only created, and false is returned. Copying happens only onto a
		// target that already exists, and that target is truncated when it is opened.
		if (!target.exists())
		{
			createFile(target.getAbsolutePath());
			return result;
		}
		else
		{
			result = true;
		}
		try
		{
			out = new FileOutputStream(target);
			outChannel = out.getChannel();
			in = new FileInputStream(source);
			inChannel = in.getChannel();
			ByteBuffer buffer = ByteBuffer.allocate(1024 * 100);

			int size = 0;
			int readBytes = 0;
			// Reads and writes at the same explicit offset, so the channels' own positions are
			// never used. The loop ends when a read returns 0 or -1 at end of file.
			while ((size = inChannel.read(buffer, readBytes)) > 0)
			{
				// flip limits the write to the bytes just read, and clear readies the whole
				// 102400-byte buffer for the next read.
				buffer.flip();
				outChannel.write(buffer, readBytes);
				readBytes += size;
				buffer.clear();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.e(tag, "copyFile(): " + e.getMessage());
			result = false;
		}
		finally
		{
			if (null != outChannel)
			{
				try
				{
					outChannel.close();
					out.close();
				}
				catch (IOException e)
				{
					LogUtil.e(tag, "copyFile(): " + e.getMessage());
				}
			}
			if (null != inChannel)
			{
				try
				{
					inChannel.close();
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					LogUtil.e(tag, "copyFile(): " + e.getMessage());
				}
			}

		}
		return result;
	}

	/**
	 * Copy all directory with all the new directories or sub directory.
	 * 
	 * @param sourcePath
	 *            the source path
	 * @param destPath
	 *            the dest path
	 * @param paramContext
	 *            the param context
	 */
	public static void copyAllDirectory(String sourcePath, String destPath, Context paramContext)
	{
		if (sourcePath == null || destPath == null)
			return;
		File sourceFile = new File(sourcePath);
		String[] filePath = null;
		try
		{
			filePath = sourceFile.list();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.e(tag, "copyAllDirectory(): " + e.getMessage());
		}
		// A path with no listed entries is copied byte by byte as a single file, and the target is
		// created first. An empty directory is recreated as a directory.
		if (filePath == null || filePath.length == 0)
		{
			if (sourceFile.isDirectory())
			{
				new File(destPath).mkdirs();
				return;
			}
			InputStream input = null;
			OutputStream output = null;
			try
			{
				sourceFile = new File(sourcePath);
				File targetFile = new File(destPath);
				if (!targetFile.exists())
					createFile(destPath);
				input = new FileInputStream(sourceFile);
				output = new FileOutputStream(targetFile);
				byte[] bytes = new byte[1024];
				int length;
				while ((length = input.read(bytes)) > 0)
					output.write(bytes, 0, length);
				input.close();
				output.close();
			}
			catch (Exception e)
			{
				closeQuietly(input);
				closeQuietly(output);
				LogUtil.e(tag, "copyAllDirectory(): " + e.getMessage());
			}
		}
		else
		{
			File targetDir = new File(destPath + "/");
			if (!targetDir.exists())
				targetDir.mkdirs();
			int length = filePath.length;
			for (int i = 0; i < length; i++)
			{
				String fileName = filePath[i];
				// Recurses into each entry, joining paths with "/".
				copyAllDirectory(sourcePath + "/" + fileName, destPath + "/" + fileName, paramContext);
			}
		}
	}

	/**
	 * Creates the file.
	 * 
	 * @param path
	 *            the path
	 * @return the file
	 */
	public static File createFile(String path)
	{
		File localTreeFile = new File(path);
		try
		{
			// An existing directory is kept as it is. createNewFile leaves a file that already
			// exists untouched.
			if (localTreeFile.isDirectory())
			{
				localTreeFile.mkdirs();
			}
			localTreeFile.createNewFile();
		}
		catch (Exception localException)
		{
			// Reached when createNewFile throws, for example when a parent directory is missing.
			// The parents are then created and creation is retried once. The File is returned
			// whether or not creation succeeded.
			try
			{
				localTreeFile.getParentFile().mkdirs();
				localTreeFile.createNewFile();
			}
			catch (Exception localException2)
			{
				LogUtil.e(localException2.getMessage());
				localException2.printStackTrace();
			}
			localException.printStackTrace();
			LogUtil.e(localException.getMessage());
		}
		return localTreeFile;
	}

	/**
	 * Creates the dir.
	 * 
	 * @param path
	 *            the path
	 * @return the file
	 */
	public static File createDir(String path)
	{
		File localTreeFile = new File(path);
		try
		{
			// A regular file at this path is deleted so that a directory can take its place.
			if (localTreeFile.exists() && localTreeFile.isFile())
			{
				localTreeFile.delete();
				localTreeFile.mkdirs();
			}
			else if (!localTreeFile.exists())
			{
				localTreeFile.mkdirs();
			}
		}
		catch (Exception localException)
		{
			try
			{
				localTreeFile.getParentFile().mkdirs();
				localTreeFile.createNewFile();
			}
			catch (Exception localException2)
			{
				LogUtil.e(localException2.getMessage());
				localException2.printStackTrace();
			}
			localException.printStackTrace();
			LogUtil.e(localException.getMessage());
		}
		return localTreeFile;
	}

	/**
	 * Save bitmap to file.
	 * 
	 * @param i_Bitmap
	 *            the _ bitmap
	 * @param i_FilePathStr
	 *            the _ file path str
	 * @return true, if successful
	 */
	public static boolean saveBitmapToFile(Bitmap i_Bitmap, String i_FilePathStr)
	{
		boolean mReturn = false;

		if ((i_Bitmap == null) || (i_FilePathStr == null) || (i_FilePathStr.trim().length() == 0))
		{
			return mReturn;
		}
		// createFile also creates missing parent directories before the stream is opened.
		final File mFile = FileUtil.createFile(i_FilePathStr);

		FileOutputStream mOutputStream = null;
		try
		{
			mOutputStream = new FileOutputStream(mFile);
			// PNG is lossless, so quality 100 has no effect. The result is whatever compress
			// reports.
			mReturn = i_Bitmap.compress(Bitmap.CompressFormat.PNG, 100, mOutputStream);
			mOutputStream.flush();
			mOutputStream.close();
		}
		catch (IOException mIOException)
		{
			closeQuietly(mOutputStream);
			LogUtil.writeLogMessage("FileUtil.saveBitmapToFile(): ", mIOException.getMessage());
			mReturn = false;
		}
		return mReturn;
	}

	/**
	 * Delete file recursively.
	 * 
	 * @param i_FilePathStr
	 *            the _ file path str
	 * @return true, if successful
	 */
	public static boolean deleteFileRecursively(String i_FilePathStr)
	{
		return deleteFileRecursively(new File(i_FilePathStr));
	}

	/**
	 * Delete file recursively.
	 * 
	 * @param i_File
	 *            the _ file
	 * @return true, if successful
	 */
	public static boolean deleteFileRecursively(File i_File)
	{
		boolean mReturn = true;

		// A null or missing file counts as nothing to delete, so the result is true.
		if (i_File == null || !i_File.exists())
			return mReturn;

		// if it's a file...
		if (i_File.isFile())
		{
			mReturn &= i_File.delete();
		}

		// if it's a directory...
		if (i_File.isDirectory())
		{
			File[] mChildrenFiles = i_File.listFiles();

			// If the directory doesn't have any children just delete it.
			if (null == mChildrenFiles || mChildrenFiles.length == 0)
			{
				mReturn &= i_File.delete();
			}
			else
			{
				// Children go first because a directory cannot be deleted while it holds entries.
				// Results are ANDed, so one failure makes the whole call return false while the
				// remaining children are still deleted.
				for (File mChildFile : mChildrenFiles)
					// recursive function call...
					mReturn &= deleteFileRecursively(mChildFile);
				// delete all its children and the directory file itself.
				mReturn &= i_File.delete();
			}
		}

		return mReturn;
	}

	/**
	 * Read file by lines.
	 * 
	 * @param i_FilePathStr
	 *            the _ file path str
	 * @return the string
	 */
	public static String readFileByLines(String i_FilePathStr)
	{
		return readFileByLines(new File(i_FilePathStr));
	}

	/**
	 * Read file by lines.
	 * 
	 * @param i_File
	 *            the _ file
	 * @return the string
	 */
	public static String readFileByLines(File i_File)
	{
		// Missing, empty or directory input gives "" rather than null.
		if (i_File == null || !i_File.exists() || 0 == i_File.length() || i_File.isDirectory())
			return "";

		BufferedReader mReader = null;
		String mLine = null;
		String mString = "";

		try
		{
			mReader = new BufferedReader(new FileReader(i_File));
			while ((mLine = mReader.readLine()) != null)
			{
				// Every line, the last one included, ends with "\r\n" whatever its original
				// ending, so "a\nb" reads back as "a\r\nb\r\n".
				mString += mLine + "\r\n";
			}

		}
		catch (Exception mException)
		{
			// After an error, the lines read so far are still returned.
			LogUtil.writeLogMessage("FileUtil.readFileByLines(): ", mException.getMessage());
		}
		finally
		{
			if (mReader != null)
				try
				{
					mReader.close();
				}
				catch (Exception mException)
				{
					LogUtil.writeLogMessage("FileUtil.readFileByLines(): ", mException.getMessage());
				}
		}

		return mString;
	}

	/**
	 * Gets the _ bitmap.
	 * 
	 * @param i_FilePathStr
	 *            the _ file path str
	 * @return the _ bitmap
	 */
	public static final Bitmap getBitmap(String i_FilePathStr)
	{
		// Return value.
		Bitmap mReturn = null;

		// Validating the input params.
		if ((i_FilePathStr == null) || (i_FilePathStr.trim().length() == 0))
		{
			return mReturn;
		}

		// Checking if the file exists.
		File mFullIconFile = new File(i_FilePathStr);
		boolean mFullIconFileExists = mFullIconFile.exists();

		// If the file exists, taking the icon from there.
		// Otherwise returning null.
		if (mFullIconFileExists)
		{
			try
			{
				mReturn = BitmapFactory.decodeFile(i_FilePathStr, null);
			}
			catch (OutOfMemoryError mOutOfMemoryError)
			{
				// Each retry samples more coarsely. A sample size of 2 keeps a quarter of the
				// pixels and 4 keeps a sixteenth. If all three decodes fail, null is returned.
				final BitmapFactory.Options mOptions = new BitmapFactory.Options();
				try
				{
					System.gc();
					mOptions.inSampleSize = 2;
					mReturn = BitmapFactory.decodeFile(i_FilePathStr, mOptions);
				}
				catch (OutOfMemoryError ome)
				{
					try
					{
						System.gc();
						mOptions.inSampleSize = 4;
						mReturn = BitmapFactory.decodeFile(i_FilePathStr, mOptions);
					}
					catch (OutOfMemoryError omee)
					{
						System.gc();
					}
				}
			}
		}

		return mReturn;
	}

	/**
	 * Gets the _ bitmap. With width and height
	 * 
	 * @param i_FilePathStr
	 *            the _ file path str
	 * @return the _ bitmap
	 */
	public static final Bitmap getBitmap(String i_FilePathStr, int width, int height)
	{
		// Return value.
		Bitmap mReturn = null;

		// Validating the input params.
		if ((i_FilePathStr == null) || (i_FilePathStr.trim().length() == 0))
		{
			return mReturn;
		}
		// Checking if the file exists.
		File mFullIconFile = new File(i_FilePathStr);

		final BitmapFactory.Options mOptions = new BitmapFactory.Options();

		// If the file exists, taking the icon from there.
		// Otherwise returning null.
		boolean mFullIconFileExists = mFullIconFile.exists();
		if (mFullIconFileExists)
		{
			try
			{
				/*
				 * First only decode the Bitmap's outWidth , outHeight
				 */
				mOptions.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth
				// and outHeight.
				BitmapFactory.decodeFile(i_FilePathStr, mOptions);
				/*
				 * wantedSize Image Quality
				 */
				int wantedSize = Math.max(width, height);
				/*
				 * ImageSize
				 */
				int imageSize = Math.max(mOptions.outHeight, mOptions.outWidth);

				LogUtil.d(" File size (width,height) == ( " + mOptions.outWidth + " , " + mOptions.outHeight
						+ " ) Wanted size (width,height) == ( " + width + " , " + height + " )");

				/*
				 * Image larger than wanted: downsample it
				 */
				if (wantedSize < imageSize && wantedSize > 0)
				{
					// Uses integer division. A 4000 px side with 1000 wanted gives 4, so each side
					// is decoded at a quarter. The sample size is left unset when the image is not
					// larger, or when both wanted sizes are zero or less.
					mOptions.inSampleSize = imageSize / wantedSize;
				}

				// Must be cleared before the real decode, or this call would again return only
				// bounds.
				mOptions.inJustDecodeBounds = false;
				mReturn = BitmapFactory.decodeFile(i_FilePathStr, mOptions);
			}
			catch (OutOfMemoryError e)
			{
				/*
				 * Image will be reduced 2 times more
				 */
				mOptions.inSampleSize = Math.max(mOptions.inSampleSize, 1) * 2;
				mReturn = BitmapFactory.decodeFile(i_FilePathStr, mOptions);
				e.printStackTrace();
			}
		}
		return mReturn;
	}

	public static Bitmap new_decode(String path)
	{
		BitmapFactory.Options bitmapOptions = null;
		Bitmap bitmapOld = null;
		Bitmap bitmapNew = null;
		double reduceRatio = 1.5;
		int reduceTime = 1;
		int iHeight = 0;
		int iWeight = 0;
		File file = new File(path);
		// Read only the image size
		bitmapOptions = new BitmapFactory.Options();
		// This first pass reads only the bounds, filling outWidth and outHeight without allocating
		// pixels.
		bitmapOptions.inJustDecodeBounds = true;
		bitmapOptions.inDither = false; /* 不进行图片抖动处理 */
		bitmapOptions.inPurgeable = true; /* pixels may be purged under memory pressure */
		bitmapOptions.inInputShareable = true; /* keep a reference to the input for re-decoding */
		FileInputStream fi = null;
		try
		{
			fi = new FileInputStream(file);
			bitmapOld = BitmapFactory.decodeStream(fi, null, bitmapOptions);

		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		finally
		{
			closeQuietly(fi);
		}
		iHeight = bitmapOptions.outHeight;
		iWeight = bitmapOptions.outWidth;
		int sourceWidth = iWeight;

		// Shrinks both sides by 1.5 while either side is at least 450, so a longer side that
		// starts at 450 or more ends between 300 and 449. For example, 1200x900 becomes 800x600,
		// then 533x400, then 355x266.
		while ((iWeight / reduceRatio >= 300 || iHeight / reduceRatio >= 300))
		{ // stop once both sides divided by the ratio drop below 300
			iWeight = (int) (iWeight / reduceRatio);
			iHeight = (int) (iHeight / reduceRatio);
			reduceTime = (int) (reduceTime * reduceRatio);
		}
		// 转换成一张已经缩小的bitmap
		bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inDither = false; /* 不进行图片抖动处理 */
		bitmapOptions.inPurgeable = true; /* pixels may be purged under memory pressure */
		bitmapOptions.inInputShareable = true; /* keep a reference to the input for re-decoding */
		if (iWeight > 0)
			bitmapOptions.inSampleSize = sourceWidth / iWeight;
		FileInputStream fis2 = null;
		try
		{
			fis2 = new FileInputStream(file);
			bitmapOld = BitmapFactory.decodeStream(fis2, null, bitmapOptions);

			LogUtil.d(" IW " + iWeight);
			LogUtil.d("IHH " + iHeight);

			// The image is decoded just above at a reduced sample size and then scaled here to the
			// size computed by the loop.
			if (bitmapOld != null)
				bitmapNew = Bitmap.createScaledBitmap(bitmapOld, iWeight, iHeight, true);

		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			System.gc();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fis2);
		}
		return bitmapNew;
	}

	/**
	 * Write file input stream to a file path.
	 * 
	 * @param i
	 *            the InputStream.
	 * @param filePath
	 *            the target file path.
	 * @return true, if successful, false otherwise.
	 */
	public static boolean writeFileInputStream(InputStream i, String filePath)
	{
		boolean result = true;
		FileOutputStream out = null;
		File targetFile;
		targetFile = new File(filePath);

		try
		{
			// An existing target is overwritten. Any exception, including a missing parent
			// directory, makes the result false.
			out = new FileOutputStream(targetFile);
			int read = 0;
			byte[] bytes = new byte[1024];

			while ((read = i.read(bytes, 0, bytes.length)) != -1)
			{
				out.write(bytes, 0, read);
			}
			// Only the output is closed here; the caller owns the input stream.
			out.close();
		}
		catch (Exception e)
		{
			closeQuietly(out);
			LogUtil.writeLogMessage("FileUtil.writeFileInputStream(): ", e.getMessage());
			result = false;
		}
		return result;
	}

	public static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException e)
		{
			LogUtil.e(tag, "closeQuietly(): " + e.getMessage());
		}
	}

	public static void saveToFile(byte[] bm, String path)
	{
		BufferedOutputStream out = null;
		FileOutputStream fout = null;
		try
		{
			File myCaptureFile = createFile(path);
			fout = new FileOutputStream(myCaptureFile);
			out = new BufferedOutputStream(fout);
			out.write(bm);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (out != null)
			{
				try
				{
					// Closing the buffered stream flushes it first, so the written bytes reach the
					// file. Errors are only printed.
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if (fout != null)
			{
				try
				{
					fout.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gets the file size description in Bytes, KB or MB.
	 * 
	 * @param bytes
	 *            the bytes
	 * @return the file size description
	 */
	public static String getFileSizeDescription(long bytes)
	{
		StringBuffer mStringBuffer = new StringBuffer();
		// Both bounds are exclusive. 1024 gives "1024Bytes", 1048576 gives "1024KB", and 2621440
		// gives "2.50MB".
		if (bytes > 1024l * 1024l)
		{
			DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
			mStringBuffer.append(mDecimalFormat.format((double) bytes / (1024 * 1024))).append("MB");
		}
		else if (bytes > 1024l)
		{ // 1024~1024*1024==1MB
			// The "0" pattern rounds to a whole number, so 1536 gives "2KB".
			DecimalFormat mDecimalFormat = new DecimalFormat("0");
			mStringBuffer.append(mDecimalFormat.format((double) bytes / 1024)).append("KB");
		}
		else
		{
			mStringBuffer.append(bytes).append("Bytes");
		}
		return mStringBuffer.toString();
	}

	public static void openFile(File file, Context context) throws Exception
	{
		// Returns silently for a null file, a missing file or a null context.
		if (null == file || !file.exists() || null == context)
		{
			return;
		}
		Intent intent = new Intent();
		// Required when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getFileType(file.getName());
		intent.setDataAndType(Uri.fromFile(file), type);
		// Throws when no activity handles the type, which is why the method declares Exception.
		context.startActivity(intent);
	}

	private static String getFileType(String fileName)
	{
		// Takes the text after the last dot, in lower case. A name with no dot uses the whole
		// name.
		String subFix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
		String retValue = "";
		// Branches are tested in order, so m4a resolves to audio here before the video list is
		// reached.
		if (subFix.equals("m4a") || subFix.equals("mp3") || subFix.equals("mid") || subFix.equals("xmf")
				|| subFix.equals("ogg") || subFix.equals("wav")
				|| subFix.equals("aac") || subFix.equals("amr"))
		{
			retValue = "audio";
		}
		else if (subFix.equals("3gp") || subFix.equals("mp4") || subFix.equals("mpe") || subFix.equals("mpg4")
				|| subFix.equals("wmv") || subFix.equals("m3u") || subFix.equals("m4a") || subFix.equals("m4b")
				|| subFix.equals("m4u") || subFix.equals("m4v") || subFix.equals("mov") || subFix.equals("avi")
				|| subFix.equals("rmvb"))
		{
			retValue = "video";
		}
		else if (subFix.equals("jpg") || subFix.equals("gif") || subFix.equals("png") || subFix.equals("jpeg")
				|| subFix.equals("bmp"))
		{
			retValue = "image";
		}
		else if (subFix.equals("apk"))
		{
			retValue = "application/vnd.android.package-archive";
		}

		else if (subFix.equals("doc"))
		{
			retValue = "application/msword";
		}

		else if (subFix.equals("docx"))
		{
			retValue = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		}

		else if (subFix.equals("xls"))
		{
			retValue = "application/vnd.ms-excel";
		}

		else if (subFix.equals("xlsx"))
		{
			retValue = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		}
		else if (subFix.equals("txt") || subFix.equals("cpp") || subFix.equals("conf") || subFix.equals("prop")
				|| subFix.equals("log") || subFix.equals("java") || subFix.equals("xml") || subFix.equals("h")
				|| subFix.equals("sh") || subFix.equals("rc"))
		{
			retValue = "text/plain";
		}

		else if (subFix.equals("pdf"))
		{
			retValue = "application/pdf";
		}

		else if (subFix.equals("ppt"))
		{
			retValue = "application/vnd.ms-powerpoint";
		}

		else if (subFix.equals("pptx"))
		{
			retValue = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
		}

		else if (subFix.equals("bin"))
		{
			retValue = "application/octet-stream";
		}

		else if (subFix.equals("asf"))
		{
			retValue = "video/x-ms-asf";
		}
		else if (subFix.equals("exe"))
		{
			retValue = "application/octet-stream";
		}

		else if (subFix.equals("gtar"))
		{
			retValue = "application/x-gtar";
		}

		else if (subFix.equals("gz"))
		{
			retValue = "application/x-gzip";
		}
		else if (subFix.equals("htm") || subFix.equals("html"))
		{
			retValue = "text/html";
		}
		else if (subFix.equals("jar"))
		{
			retValue = "application/java-archive";
		}

		else if (subFix.equals("js"))
		{
			retValue = "application/x-javascript";
		}
		else if (subFix.equals("jar"))
		{
			retValue = "application/java-archive";
		}
		else if (subFix.equals("msg"))
		{
			retValue = "application/vnd.ms-outlook";
		}
		else if (subFix.equals("mpc"))
		{
			retValue = "application/vnd.mpohun.certificate";
		}
		else if (subFix.equals("rtf"))
		{
			retValue = "application/rtf";
		}
		else if (subFix.equals("wps"))
		{
			retValue = "application/vnd.ms-works";
		}
		else
		{
			retValue = "*";
		}
		// Bare categories get a subtype: the extension for video, a wildcard otherwise.
		if (retValue.equals("video") && retValue.lastIndexOf("/") == -1)
		{
			retValue += "/" + subFix;
		}
		else if (retValue.lastIndexOf("/") == -1)
		{
			retValue += "/*";
		}
		return retValue;
	}
}
