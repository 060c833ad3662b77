/*
 * Helpers for copying model lists through clone and for joining and slicing byte arrays.
 */
package unnamed;

import java.util.ArrayList;

public class CollectionUtil {
	/**
	 * 深拷贝
	 * 
	 * @param <T>
	 * @param list 要拷贝的列表，为null时返回空列表
	 */
	@SuppressWarnings("unchecked")
	public static <T extends BaseModel> ArrayList<T> deepCopy(
			ArrayList<T> list) {
		// Each element is copied with its own clone; an element whose clone throws is logged and
		// skipped, so the result can be shorter.
		ArrayList<T> result = null;
		if (list == null) {
			result = new ArrayList<T>();
		} else {
			result = new ArrayList<T>(list.size());
			for (T data : list) {
				try {
					result.add((T) data.clone());
				} catch (CloneNotSupportedException e) {
					Logger.error("Exception", e.toString());
				}
			}
		}
		return result;

	}

	public static byte[] concat(byte[] a, byte[] b) {
		if ((a == null || a.length <= 0) && (b == null || b.length <= 0)) {
			return new byte[0];
		}
		if (a == null || a.length <= 0) {
			// When one side is empty the other array itself is returned, not a copy; a={1,2},
			// b={3} gives a new {1,2,3}.
			return b;
		}
		if (b == null || b.length <= 0) {
			return a;
		}
		byte[] c = new byte[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	public static byte[] subBytes(byte[] b, int pos, int len) {
		if (b == null || b.length < pos) {
			return new byte[0];
		}
		byte[] c = new byte[len];
		System.arraycopy(b, pos, c, 0, len);
		return c;
	}

}
