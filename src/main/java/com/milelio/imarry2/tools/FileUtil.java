/*
 * Creates, deletes and checks files and folders through java.io.File, printing or ignoring
 * failures instead of throwing them.
 */
package com.milelio.imarry2.tools;

import java.io.File;
import java.io.IOException;

/**文件和文件夹操作*/
public class FileUtil {
	private static FileUtil instance = null;

	/**
	 * Lazy singleton; the instance holds no state.
	 */
	public static FileUtil getInstance() {
		if (instance == null) {
			instance = new FileUtil();
		}
		return instance;
	}

	/** 创建文件夹（包括上级目录） */
	public void createFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/** 创建空文件（包括上级目录） */
	public void createFile(String path) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 删除文件，不存在时不做处理 */
	public void deleteFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/** 清空文件夹中的内容，保留文件夹本身 */
	public void deleteFolder(String path) {
		// listFiles returns null when the path is missing or not a directory, which ends the call.
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders are emptied first because File.delete only removes an empty
				// directory.
				deleteFolder(file.getPath());
			}
			file.delete();
		}
	}

	/** 文件夹存在且至少有一个文件 */
	public static boolean hasFiles(String path) {
		File[] files = new File(path).listFiles();
		return files != null && files.length > 0;
	}
}
