package staticobject;

import java.util.HashSet;
import java.util.Set;

/**
 * The IDs of the users who are online, shared by the whole program. The login and logout code
 * adds and removes them; a user added twice counts once.
 */
public class UserState {

    private static final UserState instance = new UserState();

    /**
     * A set, so a second add of the same ID changes nothing, and removing an absent ID does
     * nothing.
     */
    private final Set<String> onlineUsers = new HashSet<String>();

    private UserState() {
    }

    public static UserState getInstance() {
        return instance;
    }

    /**
     * Every access locks this one shared instance, so login and logout threads cannot update the
     * set at the same time.
     */
    public synchronized void addOnlineUser(String userID) {
        onlineUsers.add(userID);
    }

    public synchronized void removeOnlineUser(String userID) {
        onlineUsers.remove(userID);
    }

    public synchronized int getOnlineUserCount() {
        return onlineUsers.size();
    }
}
