package com.milelio.imarry2.tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DataUtil {
	/**
	 * 浮点数相加
	 * @param f1 浮点数字1
	 * @param f2 浮点数字2
	 * @return 相加后的浮点数
	 */
	public double getFloatAdd(float f1,float f2){
		// new BigDecimal(float) keeps the exact binary value, e.g. 0.1f becomes
		// 0.100000001490116..., so this sum is no more exact than plain float addition.
		BigDecimal b1 = new BigDecimal(f1);
		BigDecimal b2 = new BigDecimal(f2);
		return b1.add(b2).doubleValue();
	}
	
	/**
	 * 浮点数相除，保留两位
	 * x / y
	 */
	public static float getFloat_2(float x,float y){
		// Rounded through DecimalFormat text, e.g. 10/3 gives "3.33". With y of 0 the quotient is
		// Infinity or NaN, and that is returned.
		float f_x = x / y;
        DecimalFormat fs = new DecimalFormat("0.00", symbols());
        String str = fs.format(f_x);
		return Float.parseFloat(str);
	}
	
	/**
	 * 浮点数相除，保留一位
	 * x / y
	 */
	public static float getFloat_1(float x,float y){
		float f_x = x / y;
        DecimalFormat fs = new DecimalFormat("0.0", symbols());
        String str = fs.format(f_x);
		return Float.parseFloat(str);
	}
	
	/** Symbols that Float.parseFloat reads back, whatever the device's locale, Infinity and NaN too. */
	private static DecimalFormatSymbols symbols() {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
		symbols.setInfinity("Infinity");
		symbols.setNaN("NaN");
		return symbols;
	}
	
	/**
	 * 获取浮点数四舍五入的整数
	 */
	public static int getRounded(float f){
		// Half-up rounding of the exact binary value, e.g. 2.5f gives 3 and -2.5f gives -3.
		BigDecimal b = new BigDecimal(f);
		return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
}
