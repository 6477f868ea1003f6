/*
 * Builds one semicolon-joined error line: current timestamp, error code, Chinese message and the
 * caller's text.
 */
package garnolia;

import java.sql.Timestamp;

public class ExceptionHandle{
	static String errCode[]={"01","02","03","04"};
	static String chiError[]={"该记录已存在","该记录不存在","内部错误","无权限"};
	static final String SEMICOLON = ";";
	public static String exceptionHandle(int i,String e){//i: 1.记录已存在 2.记录不存在 3.内部错误 4.无权限
		StringBuffer sb=new StringBuffer();
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		// i must be 1 to 4; for example, i=2 reads index 1, code "02". Any other i throws
		// ArrayIndexOutOfBoundsException.
		return sb.append(timestamp.toString()).append(SEMICOLON).append(errCode[i-1]).append(SEMICOLON).append(chiError[i-1]).append(SEMICOLON).append(e).toString();
	}
}
