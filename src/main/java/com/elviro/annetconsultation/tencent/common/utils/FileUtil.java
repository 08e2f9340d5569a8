/*
 * Saves bitmaps as PNG files in a cache directory picked once, when the class loads: the external
 * cache directory if external storage is mounted, otherwise the internal files directory.
 * saveBitmap writes only when the named file is new, and it returns the path of whatever file
 * exists afterwards.
 */
package com.elviro.annetconsultation.tencent.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.xml.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * 文件处理辅助类
 *
 */
public class FileUtil {
	private static File cacheDir;
	
	static {
		if (!isExternalStorageMounted()) {
			// 如果外部存储不可用，则直接取内部存储
			cacheDir = CCPApplication.initPatchListener().getFilesDir();
		} else {
			// 启用外部存储
			cacheDir = CCPApplication.initPatchListener().getExternalCacheDir();
		}
	}
	
	
	/**
	 * 保存bitmap到指定路径<br/>
	 * 路径为缓存目录，即(cacheDir/filename)
	 * @param bitmap			位图对象
	 * @param filename			文件名
	 * @return					文件存在时，返回文件的绝对路径，否则返回null
	 */
	public static String saveBitmap(Bitmap bitmap, String filename) { 
		File file = new File(cacheDir, filename);
			
		try {
			// createNewFile returns false for an existing file, so that file is left unchanged and
			// its path is still returned.
			if (file.createNewFile()) {
				// 压缩图片
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument 0 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
				byte[] bytes = baos.toByteArray();
				// 保存图片到文件
				try (FileOutputStream fos = new FileOutputStream(file)) {
					fos.write(bytes);
					fos.flush();
				}
			}
		} catch (IOException e) {
			LogUtil.error(e);
			e.printStackTrace();
			// A file left empty or partial by the failed write is no saved bitmap.
			file.delete();
		}
		
		return file.exists() ? file.getAbsolutePath() : null;
	}

	
	/**
	 * 判断外部存储是否可用
	 * @return 外部存储已挂载时返回true
	 */
	public static boolean isExternalStorageMounted() {  
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			Log.e("FileUtil", "ExternalStorage not mounted");
			return false;
		}
	}
	
}
