package com.milelio.imarry2.logic;

import com.milelio.imarry2.R;

/**
 * 全局常量与设置：服务器地址、DES密钥、本地文件路径等。
 * 路径都建在LogicFace.sdPath下：本类在第一次被访问时才初始化，
 * 而所有读取者（界面、适配器、工具类）都在BaseApplication.onCreate设置sdPath之后运行。
 */
public class Constant {

	/** 服务器接口地址（唯一的入口，所有请求都发到这里；测试时可改为本机替身服务器的端口） */
	public static String SERVER_URL = "http://127.0.0.1:8088/imarry";

	/** 3DES密钥（24字节），请求加密与返回数据解密共用 */
	public static final String DES_KEY = "iMarry2StandInDesKey2024";

	/** 启动图点击后打开的地址，由getLoading接口返回 */
	public static String LOADING_URL = "";

	/** MainActivity是否在运行 */
	public static boolean IS_MAINACTIVITY_ALIVE = false;

	/** 电子请柬模板图片 */
	public static int[] res = new int[] { R.drawable.bg_invite_1, R.drawable.bg_invite_2,
			R.drawable.bg_invite_3, R.drawable.bg_invite_4, R.drawable.bg_invite_5,
			R.drawable.bg_invite_6, R.drawable.bg_invite_7, R.drawable.bg_invite_8,
			R.drawable.bg_invite_9, R.drawable.bg_invite_10 };

	/** 启动图存放的文件夹 */
	public static String FILE_LOADING_PIC = LogicFace.sdPath + "/loading";
	/** 老版本本地数据库文件（同步后删除） */
	public static String USER_SQL_PATH = LogicFace.sdPath + "/db/user.db";
	/** 上传前的临时图片文件夹 */
	public static String PATH_TEMP_PIC = LogicFace.sdPath + "/temp_pic";
	/** 上传前的临时录音文件夹 */
	public static String PATH_TEMP_RECODE = LogicFace.sdPath + "/temp_recode";
	/** 请柬封面文件夹 */
	public static String PATH_INVITE = LogicFace.sdPath + "/invite";
	/** 试戴收藏图片文件夹 */
	public static String PATH_COLLECT_RING_PIC = LogicFace.sdPath + "/collect_ring";
	/** 拍照文件 */
	public static String FILE_CAMERA_PIC = LogicFace.sdPath + "/camera.jpg";
	/** 试戴合成后保存的文件 */
	public static String FILE_JUMP_PIC = LogicFace.sdPath + "/ring_match.png";
}
