/*
 * Converts between integers and byte arrays in either byte order, parses and formats signed bytes
 * in a chosen radix, and compares byte arrays. The int2bs/bs2int pair stores the low byte first,
 * the underscore-prefixed pair stores the high byte first, and longToByte8/byteToLong8 store the
 * low byte first over eight bytes. Values round-trip only within a matching pair. Every method is
 * static and keeps no state.
 */
package com.lansato.sip.util;

import android.util.Log;

/**
 * <p><b>功能：</b>使用该类能够处理8、16、10、2进制数据。</p>
 */
public class NumberByteUtil {

	/**
	 * long到byte[4]转换
	 */
	public static byte[] long2bs(long intV) {
		// Writes the low 32 bits high byte first, and the swap loop below then reverses them. So
		// 0x01020304 becomes {04, 03, 02, 01}, and any bits above 32 are dropped.
		byte[] bs = new byte[4];
		for(int i = 0; i < bs.length; i++){
			bs[i] = (byte)(intV >>(24 - i * 8) & 0xFF);
		}
		//高低位交换
		for(int i = 0; i < (bs.length + 1)/2; i++) {
			byte temp = bs[i];
			bs[i] = bs[bs.length - 1 - i];
			bs[bs.length - 1 - i] = temp;
		}
		return bs;
	}

	/**
	 * int到byte[4]转换
	 */
	public static byte[] int2bs(int intV) {
		// Same layout as long2bs: the result is low byte first, reversed in place by (4+1)/2 = 2
		// swaps.
		byte[] bs = new byte[4];
		for(int i = 0; i < bs.length; i++){
			bs[i] = (byte)(intV >>(24 - i * 8) & 0xFF);
		}
		//高低位交换
		for(int i = 0; i < (bs.length + 1)/2; i++) {
			byte temp = bs[i];
			bs[i] = bs[bs.length - 1 - i];
			bs[bs.length - 1 - i] = temp;
		}
		return bs;
	}

	/**
	 * Reads the low byte first, inverting int2bs. Walking from the last index and shifting left by
	 * 8 each step turns {04, 03, 02, 01} back into 0x01020304. Masking with 0xff stops negative
	 * bytes from sign-extending over the bits already set.
	 */
	public static int bs2int(byte[] bs){
		int res = 0;
		if(bs==null) throw new NullPointerException("bytes is null");
		if(bs.length!=4) throw new NumberFormatException("bytes's length must be four ");
		for(int i=bs.length-1;i>=0;i--){
			res<<=8;
			int temp = bs[i] &0xff ;
			res|=temp;
		}
		return res;
	}

	/**
	 * int到byte[4]转换，高位在前
	 */
	public static byte[] _int2bs(int intV) {
		byte[] bs = new byte[4];
		for(int i = 0; i < bs.length; i++){
			bs[i] = (byte)(intV >>(24 - i * 8) & 0xFF);
		}
		return bs;
	}

	/**
	 * Reads the high byte first, inverting _int2bs, so {01, 02, 03, 04} gives 0x01020304.
	 */
	public static int _bs2int(byte[] bs){
		int res = 0;
		if(bs==null) throw new NullPointerException("bytes is null");
		if(bs.length!=4) throw new NumberFormatException("bytes's length must be four ");
		for(int i=0;i<bs.length;i++){
			res<<=8;
			int temp = bs[i] &0xff ;
			res|=temp;
		}
		return res;
	}

	/**
	 * <p><b>功能：</b><u>将字符串转换成字节。</u></p>
	 */
	public static byte str2byte(String str) { return (byte) Integer.parseInt(str); }

	/**
	 * <p><b>功能：</b>将字符串转成byte类型。</p>
	 * <p><b>算法：</b>使用<code>Byte.parseByte(String text, int radix)</code>方法实现。</p>
	 *
	 * @param _str    待转换的字符串
	 * @param _radix  进制，小于等于0时按十六进制处理
	 * @param _defV  默认值
	 * @return 转换结果
	 */
	public static byte convertByte(String _str, int _radix, int _defV) { return convertByte(_str, _radix, (byte)_defV); }

	/**
	 * <p><b>功能：</b>将字符串转成byte类型。</p>
	 * <p><b>算法：</b>使用<code>Byte.parseByte(String text, int radix)</code>方法实现。</p>
	 *
	 * @param _str    待转换的字符串
	 * @param _radix  进制，小于等于0时按十六进制处理
	 * @param _defV  默认值
	 * @return 转换结果
	 */
	public static byte convertByte(String _str, int _radix, byte _defV) {
		byte bV = _defV;
		int radix = _radix>0?_radix:16;
		// Appending to a StringBuilder turns a null input into the text "null", which fails to
		// parse. So null returns the default instead of throwing.
		String text = new StringBuilder().append(_str).toString().trim();
		// Byte.parseByte accepts only -128 to 127, so "7f" in radix 16 gives 127 but "ff" falls
		// back to the default. A radix that Character does not support also throws
		// NumberFormatException and ends the same way.
		try { bV = Byte.parseByte(text,radix); }
		catch(NumberFormatException e) { Log.e("failed to convertByte("+_str+", "+_radix+", "+_defV+")", e.getMessage(), e); }
		return bV;
	}

	/**
	 * <p><b>功能：</b>将byte类型的数值转成字符串。</p>
	 * <p><b>算法：</b>使用<code>Integer.toString(int i, int radix)</code>方法实现。</p>
	 *
	 * @param _bs  二进制
	 * @param _radix  进制。2、8、10、16有专门的补零宽度，其他进制按3位补零
	 * @return  转换结果
	 */
	public static String convertStr(byte _bs, int _radix) { return convertStr(new byte[]{_bs}, _radix); }

	/**
	 * <p><b>功能：</b>将二进制数组转换成指定进制的数据。</p>
	 * <p><b>算法：</b>使用<code>Integer.toString(int i, int radix)</code>方法实现。</p>
	 *
	 * @param _bs  二进制数组
	 * @param _radix  进制。2、8、10、16有专门的补零宽度，其他进制按3位补零
	 * @return 转换结果
	 */
	public static String convertStr(byte[] _bs, int _radix) {
		// Prints each byte as a signed value zero-padded to a width of 8 for binary, 3 for octal
		// and decimal, and 2 for hex. Values are separated by single spaces with the ends trimmed,
		// and null or empty input gives "".
		StringBuffer sb = new StringBuffer("");
		if(null!=_bs&&_bs.length>0) {
			switch(_radix) {
			case 2:
				for(int i=0; i<_bs.length; i++) {
					// Signed bytes keep their minus sign ahead of the padded digits, so negative
					// values are one column wider than positive ones.
					String s = Integer.toString(_bs[i], _radix);
					int zeroLen = 0;
					if(_bs[i]<0) { sb.append("-"); s = s.substring(1); zeroLen = 8 - s.length(); }
					else zeroLen = 8 - s.length();
					for(int j=0; j<zeroLen; j++) sb.append("0");
					sb.append(s).append(" ");
				}
				break;
			case 8:
				for(int i=0; i<_bs.length; i++) {
					String s = Integer.toString(_bs[i], _radix);
					int zeroLen = 0;
					if(_bs[i]<0) { sb.append("-"); s = s.substring(1); zeroLen = 3 - s.length(); }
					else zeroLen = 3 - s.length();
					for(int j=0; j<zeroLen; j++) sb.append("0");
					sb.append(s).append(" ");
				}
				break;
			case 10:
				for(int i=0; i<_bs.length; i++) {
					String s = Integer.toString(_bs[i], _radix);
					int zeroLen = 0;
					if(_bs[i]<0) { sb.append("-"); s = s.substring(1); zeroLen = 3 - s.length(); }
					else zeroLen = 3 - s.length();
					for(int j=0; j<zeroLen; j++) sb.append("0");
					sb.append(s).append(" ");
				}
				break;
			case 16:
				for(int i=0; i<_bs.length; i++) {
					String s = Integer.toString(_bs[i], _radix);
					int zeroLen = 0;
					// Hex example: byte 10 gives "0a", and byte -1 gives "-01".
					if(_bs[i]<0) { sb.append("-"); s = s.substring(1); zeroLen = 2 - s.length(); }
					else zeroLen = 2 - s.length();
					for(int j=0; j<zeroLen; j++) sb.append("0");
					sb.append(s).append(" ");
				}
				break;
			default:
				for(int i=0; i<_bs.length; i++) {
					String s = Integer.toString(_bs[i], _radix);
					int zeroLen = 0;
					// Other radixes pad to 3 characters, or to 4 for negatives because the sign
					// counts toward the width.
					if(_bs[i]<0) zeroLen = 4 - s.length();
					else zeroLen = 3 - s.length();
					for(int j=0; j<zeroLen; j++) sb.append("0");
					sb.append(s).append(" ");
				}
				break;
			}
		}
		return sb.toString().trim();
	}

	/**
	 * <p><b>功能：</b><u>比较二进制数组是否相等。</u></p>
	 */
	public static boolean compare(byte[] _bs1, byte[] _bs2) {
		// Two nulls count as equal and one null as unequal. Otherwise the lengths and every
		// element must match.
		boolean isequals = (null==_bs1&&null==_bs2)?true:false;
		if(!isequals) {
			if(null!=_bs1 && null!=_bs2) isequals = true;
			else isequals = false;
			if(isequals) {
				isequals = _bs1.length==_bs2.length?true:false;
				if(isequals) {
					for(int i=0; i<_bs1.length; i++) {
						if(_bs1[i]!=_bs2[i]) {
							isequals = false;
							break;
						}
					}
				}
			}
		}
		return isequals;
	}

	public static String format(int intV, int width) {
		// Left-pads with zeros up to width, so format(7, 3) gives "007". A value as wide or wider,
		// such as 1234 with width 2, is returned as is.
		String retV = ""+intV;
		for(int i=retV.length(); i<width; i++) {
			retV = "0"+retV;
		}
		return retV;
	}

	public static String bytes2String(byte[] _bs) {
		StringBuffer helloString = new StringBuffer("");
		if(null!=_bs&&_bs.length>0) {
			for (int n=0;n<_bs.length;n++)
			{
				// Masking with 0xFF prints the byte unsigned, so -1 gives "ff". Each pair is
				// followed by a space that is not trimmed, and null or empty input gives "".
				String s = Integer.toString(_bs[n] &0xFF, 16);
				int zeroLen = 0;
				if(_bs[n]<0) zeroLen = 2 - s.length();
				else zeroLen = 2 - s.length();
				for(int j=0; j<zeroLen; j++)
					helloString.append("0");
				helloString.append(s).append(" ");
			}
		}
		return helloString.toString();
	}

	public static long byteToLong8(byte[] b) {
		// Reads exactly the first eight bytes, low byte first. An array shorter than eight throws
		// ArrayIndexOutOfBoundsException.
		long byte_0 = b[0] & 0xff;
		long byte_1 = b[1] & 0xff;
		long byte_2 = b[2] & 0xff;
		long byte_3 = b[3] & 0xff;
		long byte_4 = b[4] & 0xff;
		long byte_5 = b[5] & 0xff;
		long byte_6 = b[6] & 0xff;
		long byte_7 = b[7] & 0xff;
		return byte_0 | (byte_1 << 8) | (byte_2 << 16) | (byte_3 << 24)| 
				(byte_4 << 32) | (byte_5 << 40) | (byte_6 << 48) | (byte_7 << 56);
	}

	public static byte[] longToByte8(long number) {  
		long temp = number;  
		byte[] b = new byte[8];  
		for (int i = 0; i < b.length; i++) {  
			// Taking the low byte and then shifting right stores the value low byte first, which
			// byteToLong8 reverses exactly. The sign-extending shift does no harm, because each
			// round keeps only the masked low byte.
			b[i] = new Long(temp & 0xff).byteValue();// 将最低位保存在最低位  
			temp = temp >> 8; // 向右移8位  
		}  
		return b;  
	} 
}
