package common.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Shared pools of JDBC connections, one pool per name + tenantID (for example "enterDBA"). Each
 * pool is opened on first use from the &lt;pool&gt;.url, &lt;pool&gt;.user and &lt;pool&gt;.password
 * entries of db.properties on the classpath. A connection handed back is kept on its pool's free
 * list and given out again before a new one is opened.
 */
public class DBConnectionManager {

    private static DBConnectionManager instance;

    private final Properties props = new Properties();
    private final Map<String, List<Connection>> freeConnections = new HashMap<String, List<Connection>>();

    private DBConnectionManager() {
        // With no db.properties on the classpath the properties stay empty, and every
        // getConnection call then fails with "not defined".
        try (InputStream in = DBConnectionManager.class.getResourceAsStream("/db.properties")) {
            if (in != null) {
                props.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read db.properties: " + e.getMessage(), e);
        }
    }

    /**
     * Synchronized so that callers racing on the first call still share one instance.
     */
    public static synchronized DBConnectionManager getInstance() {
        if (instance == null) {
            instance = new DBConnectionManager();
        }
        return instance;
    }

    public synchronized Connection getConnection(String name, String tenantID) throws SQLException {
        // The pool key is the plain concatenation, for example "enter" + "DBA" = "enterDBA".
        // freeConnection takes this combined key, so a connection handed back under any other
        // string is never given out again.
        String pool = name + tenantID;
        List<Connection> free = freeConnections.get(pool);
        if (free != null && !free.isEmpty()) {
            // The connection handed back last is given out first.
            return free.remove(free.size() - 1);
        }
        String url = props.getProperty(pool + ".url");
        if (url == null) {
            throw new SQLException("Connection pool " + pool + " is not defined in db.properties");
        }
        // Connections opened here are not recorded; only freeConnection puts one on a free list.
        return DriverManager.getConnection(url, props.getProperty(pool + ".user"),
                                           props.getProperty(pool + ".password"));
    }

    public synchronized void freeConnection(String name, Connection con) {
        List<Connection> free = freeConnections.get(name);
        if (free == null) {
            free = new ArrayList<Connection>();
            freeConnections.put(name, free);
        }
        free.add(con);
    }
}
