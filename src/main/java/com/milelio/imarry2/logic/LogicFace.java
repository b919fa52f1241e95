package com.milelio.imarry2.logic;

import android.graphics.Typeface;

/**全局共享的运行时数据，由BaseApplication在启动时填写*/
public class LogicFace {
	/**应用文件的根目录（外部缓存目录下的iMarry3）*/
	public static String sdPath;
	/**标题栏使用的字体，从assets中的FZXQJW.TTF加载*/
	public static Typeface typeface;
}
