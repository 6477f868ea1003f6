package common.log;

import java.sql.Timestamp;

/**
 * Writes one log line to standard error: a timestamp, then level, IP, user, class, method and
 * message, separated by ";".
 */
public class Logger {

    public void writeLog(String level, String ip, String user, String className,
                         String methodName, String message) {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        // Fields are not escaped, so a ";" inside any of them shifts the columns. A null field
        // prints as "null".
        System.err.println(timestamp + ";" + level + ";" + ip + ";" + user + ";" + className + ";"
                           + methodName + ";" + message);
    }
}
