/*
 * Deletes and measures app storage. Each clear method resolves one app directory and passes it to
 * clearDirectory, which removes only the direct children of that directory; clearAll chains these
 * together with extra caller-supplied paths. getFolderSize walks a tree recursively and sums file
 * lengths, formatFileSize turns a byte count into a two-decimal unit string, and getFormattedSize
 * joins the two. deleteRecursively is a separate depth-first delete that can also remove the
 * starting path itself.
 */
package com.veltalor.e7langapp.utils.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

	/**
	 * 清除本应用缓存
	 */
	public static void clearCache(Context context) {

		clearDirectory(context.getCacheDir());

	}

	/**
	 * 清除本应用databases目录下的文件
	 */
	public static void clearDatabases(Context context) {

		// The path is built by hand from the package name, so it is only correct where app data
		// lives under /data/data/<package>.
		clearDirectory(new File("/data/data/"+context.getPackageName()+"/databases"));

	}


	/**
	 * 清除本应用 SharedPreferences
	 */
	public static void clearSharedPrefs(Context context) {

		clearDirectory(new File("/data/data/"+context.getPackageName()+"/shared_prefs"));

	}

	/**
	 * 按名字删除本应用的数据库
	 */
	public static void clearDatabase(Context context,String dbname) {

		// The boolean result of deleteDatabase is discarded, so an unknown name passes unnoticed.
		context.deleteDatabase(dbname);

	}

	/**
	 * 清除本应用内部缓存(/data/data/com.xxx.xxx/files)
	 */
	public static void clearFiles(Context context) {

		clearDirectory(context.getFilesDir());

	}

	/**
	 * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
	 */
	public static void clearExternalCache(Context context) {
		// External cache is touched only while storage reports mounted. getExternalCacheDir may
		// return null, which clearDirectory tolerates through its null check.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			clearDirectory(context.getExternalCacheDir());
		}
	}

	public static void clearPath(String path)
	{
		clearDirectory(new File(path));
	}

	/**
	 * 清除本应用缓存、外部缓存、databases、files及自定义路径下的文件，使用需小心，请不要误删。而且只支持目录下的文件删除
	 *
	 * @param filePath 要清除的目录
	 */
	public static void clearAll(Context context, String ... filePath)
	{
		// Shared preferences are not in this chain, so they survive clearAll; call
		// clearSharedPrefs separately to remove them.
		clearCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		clearFiles(context);

		// Called with no extra paths, the varargs array is empty and the loop is skipped; the null
		// check covers a caller passing an explicit null array.
		if (filePath!=null)
		{
			for (String path:filePath)
			{
				clearPath(path);
			}
		}
	}
	
	/**
	 * Deletes only the immediate entries, and File.delete fails without error on a non-empty
	 * subdirectory, so nested folders that hold content remain.
	 */
	private static void clearDirectory(File directory)
	{
		if (directory != null && directory.exists()
			&& directory.isDirectory()) {
		for (File item : directory.listFiles()) {
			item.delete();
			}
		}
	}


	/**
	 * 取得文件夹大小
	 */
	public static long getFolderSize(File f) throws Exception
	{
		// Recurses into subdirectories and adds plain file lengths. Any exception stops the walk
		// and returns the sum reached so far. Passing a plain file returns 0 rather than its
		// length, because listFiles gives null and the resulting exception is caught.
		long size = 0;
		try
		{
			File[] flist = f.listFiles();
			for (int i = 0; i < flist.length; i++)
			{
				if (flist[i].isDirectory())
				{
					size = size + getFolderSize(flist[i]);
				} else
				{
					size = size + flist[i].length();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 删除指定目录下文件及目录
	 *
	 * @param filePath 要删除的路径
	 * @param deleteThisPath 是否同时删除该路径本身
	 */
	public static void deleteRecursively(String filePath, boolean deleteThisPath)
	{
		// Children are deleted first with deleteThisPath set to true, so deletion runs
		// depth-first. For example, a folder holding a.txt and sub/b.txt loses b.txt, then sub,
		// then a.txt, and finally the folder itself only if the flag was passed.
		if (!TextUtils.isEmpty(filePath))
		{
			try
			{
				File file = new File(filePath);
				if (file.isDirectory())
				{
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++)
					{
						deleteRecursively(files[i].getAbsolutePath(), true);
					}
				}
				if (deleteThisPath)
				{
					if (!file.isDirectory())
					{
						file.delete();
					} else
					{
						// A directory is removed only once it is empty, so a child that failed to
						// delete keeps all of its parents in place.
						if (file.listFiles().length == 0)
						{
							file.delete();
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	public static String formatFileSize(double fileSize)
	{
		String fileSizeString = "";
		// Thresholds are powers of 1024. For example, 1536 falls in the KB branch: 1536 / 1024 =
		// 1.5, which becomes "1.50KB". Below 1024 the raw double is concatenated, so 500 gives
		// "500.0B".
		if (fileSize < 1024)
		{
			fileSizeString = fileSize + "B";
		} else if (fileSize < 1048576)
		{
			fileSize = fileSize / 1024d;
			// Going through Double.toString rounds the shortest decimal form of the value rather
			// than its exact binary expansion.
			BigDecimal e = new BigDecimal(Double.toString(fileSize));
			fileSizeString = e.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		} else if (fileSize < 1073741824)
		{
			fileSize = fileSize / 1048576d;
			BigDecimal e = new BigDecimal(Double.toString(fileSize));
			fileSizeString = e.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "MB";
		} else if (fileSize < 1099511627776d)
		{
			fileSize = fileSize / 1073741824d;
			BigDecimal e = new BigDecimal(Double.toString(fileSize));
			fileSizeString = e.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "GB";
		} else
		{
			fileSize = fileSize / 1099511627776d;
			BigDecimal e = new BigDecimal(fileSize);
			fileSizeString = e.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "TB";
		}

		return fileSizeString;
	}

	public static String getFormattedSize(File file) throws Exception
	{
		// The long size widens to double so that it can feed formatFileSize.
		double size = getFolderSize(file);
		return formatFileSize(size);
	}
}
