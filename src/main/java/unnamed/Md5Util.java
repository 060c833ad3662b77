/*
 * Computes lowercase hexadecimal MD5 digests of strings, byte arrays and files with one
 * MessageDigest shared by the whole class. The overloads that use it are synchronized on the class
 * so concurrent calls cannot mix their input, and digest() resets it after each result.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	
	private static char[] HEX_DIGITS = {
		'0', '1', '2','3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	
	private static MessageDigest digest = null;
	static{
		//在静态代码块中初始化MessageDigest，只需要初始化一次
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			System.err.println(Md5Util.class.getName()+"初始化失败，MessageDigest不支持MD5Util。");
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取字符串的MD5码
	 * 
	 * @param str 字符串
	 * @return 返回字符串的MD5码
	 */
	public static String md5(String str){
		// The string is converted with the platform default charset before hashing.
		return md5(str.getBytes());
	}
	
	public static synchronized String md5(File file) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte buffer[] = new byte[1024];
            int len;
            // Reading stops at end of stream, where read returns -1.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Resetting drops the bytes already fed in, so the next caller starts from an empty
            // digest.
            digest.reset();
            throw e;
        } finally {
            if (in != null)
                in.close();
        }
        return toHex(digest.digest());
    }
	
	public static synchronized String md5(byte[] data){
		digest.update(data);
		return toHex(digest.digest());
	}
	
	/**
	 * 把字节数组转成十六进制字符串
	 * 
	 * @param bytes 字节数组
	 * @return 返回十六进制字符串
	 */
	private static String toHex(byte[] bytes){
		// A 16-byte MD5 result becomes 32 characters.
		return toHex(bytes, 0, bytes.length);
	}
	
	/**
	 * 把字节数组的指定区间的元素转成十六进制字符串
	 * 
	 * @param bytes 字节数组
	 * @param start 起始索引
	 * @param len 转换的字节个数
	 * @return 返回十六进制字符串
	 */
	private static String toHex(byte[] bytes, int start, int len){
		StringBuffer buff = new StringBuffer(len * 2);
		int end = start + len;
		for(int i = start; i < end; i++){
			appendHexPair(bytes[i], buff);
		}
		return buff.toString();
	}
	
	/**
	 * 把字节转成两位的十六进制字符
	 * 
	 * @param b 字节
	 * @param buff 用于添加字符的缓冲区
	 */
	private static void appendHexPair(byte b, StringBuffer buff){
		// Masking before the shift keeps sign extension out: byte 0xAB (-85) gives index 10, 'a',
		// and its low nibble gives 'b'.
		char char0 = HEX_DIGITS[(b & 0xf0) >> 4];	//取字节中的高四位，然后转成相应的16进制的值
		char char1 = HEX_DIGITS[b & 0xf];	//取字节中的低四位，然后转成相应的16进制的值
		buff.append(char0);
		buff.append(char1);
	}
}
