/*
 * Looks up descriptive fields of one system record in table ts_sysinf, keyed by system number, for
 * a given tenant. It also reads a user allowance from table ts_sysreg and the current online-user
 * count from the UserState singleton. Every database lookup follows the same path: a blank tenant
 * becomes "DBA", a pooled connection comes from DBConnectionManager, one parameterised select
 * runs, and the first row's column is trimmed and returned. In finally, the statement is closed
 * and the connection is handed back. Failures reach callers as EJBException. setService stores the
 * caller's IP and user, which later error-log lines from the same instance carry.
 */
package garnolia;

import common.db.DBConnectionManager;
import common.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.ejb.EJBException;

import staticobject.UserState;

/**
 * Keeps no connection or statement between calls; each public lookup acquires and releases its
 * own, so the only per-instance state is the two logging fields set by setService.
 */
public class SysInfSesBean{

    /**
     * Static, so every instance writes through this one logger.
     */
    static Logger log = new Logger();
    /**
     * Stays empty until setService runs, so errors logged before that carry empty IP and user.
     */
    String strCommonIP = "";
    String strCommonUser = "";
    
    /**
     * Singleton pool handle taken once at construction and shared by all methods of this instance.
     */
    DBConnectionManager manager = DBConnectionManager.getInstance();
    /**
     * Returns the trimmed c_sysnam of the row whose c_sysnum equals sysnum, or null when no row
     * matches. A SQL NULL in c_sysnam makes trim() throw, which the catch turns into an
     * EJBException.
     */
    public String getOneSysNam(String tenantID, String sysnum) {

        String str = null;
        Connection con = null;
        PreparedStatement call = null;
        try {
            // A null tenantID throws NullPointerException here; it is caught below and rethrown as
            // EJBException. The finally then finds call and con still null and releases nothing.
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            // The pool name and tenant are passed separately here, while the release in finally
            // joins them into one string.
            con = manager.getConnection("enter", tenantID);

            String sql = "select * from ts_sysinf where c_sysnum = ?";

            // sysnum is bound as a parameter rather than concatenated into the SQL text.
            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            // Only the first matching row is read; any further rows with the same c_sysnum are
            // ignored.
            if (rs.next()) {
                str = rs.getString("c_sysnam").trim();
            }
            rs.close();
            // The statement is closed again in finally. A second close on a closed JDBC Statement
            // has no effect, so the double call is harmless.
            call.close();

            return str;
        } catch (Exception ex) {
            // This method alone passes the raw driver message straight into the EJBException; the
            // other ts_sysinf lookups route it through ExceptionHandle first.
            throw new EJBException(ex.getMessage());
        } finally {
            // This block runs on both the success and failure paths. An exception thrown inside it
            // replaces the value being returned, or the EJBException already in flight.
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    // With the default tenant the release key is "enter" + "DBA" = "enterDBA".
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                // Logs with whatever IP and user setService last stored on this instance.
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneSysNam", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Same lookup as getOneSysNam but returns the trimmed c_curver. No match gives null, and a SQL
     * NULL column ends in an EJBException.
     */
    public String getOneCurVer(String tenantID, String sysnum) {
        String str = null;
        Connection con = null;
        PreparedStatement call = null;
        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select* from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                str = rs.getString("c_curver").trim();
            }
            rs.close();
            call.close();

            return str;
        } catch (Exception ex) {
            // The message is passed to ExceptionHandle.exceptionHandle with code 3, and its result
            // becomes the EJBException text.
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                // The log entry is tagged with this method's name so failures can be told apart
                // from the identical sibling methods.
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneCurVer", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Returns the trimmed c_cstnam for sysnum. It gives null when no row matches and throws
     * EJBException when the column is SQL NULL or the query fails.
     */
    public String getOneCstNam(String tenantID, String sysnum) {
        String str = null;
        Connection con = null;
        PreparedStatement call = null;
        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select* from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                str = rs.getString("c_cstnam").trim();
            }
            rs.close();
            call.close();

            return str;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneCstNam", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Returns the trimmed c_rgtown for sysnum, following the same acquire, query, first-row and
     * release steps as the other single-column lookups.
     */
    public String getOneRgtOwn(String tenantID, String sysnum) {
        String str = null;
        Connection con = null;
        PreparedStatement call = null;
        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select * from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                str = rs.getString("c_rgtown").trim();
            }
            rs.close();
            call.close();

            return str;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneRgtOwn", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Reads column c_tgtinf, not a column named after this method. It returns the trimmed value,
     * or null when no row matches.
     */
    public String getOneVerInf(String tenantID, String sysnum) {
        String str = null;
        Connection con = null;
        PreparedStatement call = null;
        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select * from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                str = rs.getString("c_tgtinf").trim();
            }
            rs.close();
            call.close();

            return str;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneVerInf", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Returns c_licnum as a decimal string. getLong yields 0 for SQL NULL, so a present row with a
     * NULL licence number gives "0", while a missing row gives null.
     */
    public String getOneLicNum(String tenantID, String sysnum) {
        String str = null;
        Connection con = null;
        PreparedStatement call = null;
        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select * from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                // For example, a stored value of 25 becomes "25".
                str = String.valueOf(rs.getLong("c_licnum")).trim();
            }
            rs.close();
            call.close();

            return str;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneLicNum", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Returns the trimmed c_depmod for sysnum, or null when no row matches. A SQL NULL column ends
     * in an EJBException.
     */
    public String getOneDepMod(String tenantID, String sysnum) {
        String str = null;
        Connection con = null;
        PreparedStatement call = null;
        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select * from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                str = rs.getString("c_depmod").trim();
            }
            rs.close();
            call.close();

            return str;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneDepMod", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Picks organisation names from the matching row according to depmod. "S" returns c_devorg,
     * "C" returns c_devorg and c_cooorg joined by ";", and "O" returns c_cooorg. Any other code,
     * or no matching row, returns "".
     */
    public String getOneDevCooOrgNam(String tenantID, String sysnum,
                                     String depmod) {
        // Unlike the sibling methods, this check sits outside the try. A null tenantID therefore
        // throws NullPointerException straight to the caller, unwrapped, with no connection taken.
        if (tenantID.equals("")){
            tenantID="DBA";
        }
        Connection con = null;
        PreparedStatement call = null;
        String strDes = "";
        try {

            con = manager.getConnection("enter", tenantID);

            String sql = "select * from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                // depmod is compared only after a row is found, so a null depmod fails only when
                // sysnum matches. The resulting NullPointerException is wrapped in EJBException.
                if (depmod.equals("S")) {
                    strDes = rs.getString("c_devorg").trim();
                } else if (depmod.equals("C")) {
                    // Both values are trimmed before joining; c_devorg " North " and c_cooorg
                    // "South" give "North;South". If either column is SQL NULL, the whole call
                    // fails.
                    strDes = rs.getString("c_devorg").trim() + ";" +
                             rs.getString("c_cooorg").trim();
                } else if (depmod.equals("O")) {
                    strDes = rs.getString("c_cooorg").trim();
                }
            }
            rs.close();
            call.close();
            return strDes;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneDevCooOrgNam", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Same depmod selection as getOneDevCooOrgNam, applied to c_devorgadd and c_cooorgadd. "C"
     * joins the two with ";", and an unknown code or missing row gives "".
     */
    public String getOneDevCooOrgAdd(String tenantID, String sysnum,
                                     String depmod) {
        Connection con = null;
        PreparedStatement call = null;
        String strDes = "";
        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select * from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                if (depmod.equals("S")) {
                    strDes = rs.getString("c_devorgadd").trim();
                } else if (depmod.equals("C")) {
                    // For example, "A St" and "B Rd" become "A St;B Rd".
                    strDes = rs.getString("c_devorgadd").trim() + ";" +
                             rs.getString("c_cooorgadd").trim();
                } else if (depmod.equals("O")) {
                    strDes = rs.getString("c_cooorgadd").trim();
                }
            }
            rs.close();
            call.close();
            return strDes;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneDevCooOrgAdd", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Same depmod selection applied to the telephone columns c_devorgtel and c_cooorgtel, with ""
     * for an unknown code or no row.
     */
    public String getOneDevCooOrgTel(String tenantID, String sysnum,
                                     String depmod) {
        Connection con = null;
        PreparedStatement call = null;
        String strDes = "";
        try {

            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select* from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                if (depmod.equals("S")) {
                    // With "S", only the developer column is read, so a NULL in c_cooorgtel cannot
                    // cause a failure on this path.
                    strDes = rs.getString("c_devorgtel").trim();
                } else if (depmod.equals("C")) {
                    strDes = rs.getString("c_devorgtel").trim() + ";" +
                             rs.getString("c_cooorgtel").trim();
                } else if (depmod.equals("O")) {
                    strDes = rs.getString("c_cooorgtel").trim();
                }
            }
            rs.close();
            call.close();
            return strDes;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneDevCooOrgTel", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Same depmod selection applied to the fax columns c_devorgfax and c_cooorgfax. It returns ""
     * when depmod matches none of "S", "C" or "O".
     */
    public String getOneDevCooOrgFax(String tenantID, String sysnum,
                                     String depmod) {
        Connection con = null;
        PreparedStatement call = null;
        String strDes = "";
        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select * from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                if (depmod.equals("S")) {
                    strDes = rs.getString("c_devorgfax").trim();
                } else if (depmod.equals("C")) {
                    // With "C", a NULL in either fax column makes trim() throw, and the call ends
                    // in an EJBException instead of returning a partial string.
                    strDes = rs.getString("c_devorgfax").trim() + ";" +
                             rs.getString("c_cooorgfax").trim();
                } else if (depmod.equals("O")) {
                    strDes = rs.getString("c_cooorgfax").trim();
                }
            }
            rs.close();
            call.close();
            return strDes;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneDevCooOrgFax", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Same depmod selection applied to the e-mail columns c_devorgeml and c_cooorgeml, returning
     * "" on no match.
     */
    public String getOneDevCooOrgEml(String tenantID, String sysnum,
                                     String depmod) {
        Connection con = null;
        PreparedStatement call = null;
        String strDes = "";
        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select * from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                if (depmod.equals("S")) {
                    // The value is trimmed but not otherwise checked or reformatted.
                    strDes = rs.getString("c_devorgeml").trim();
                } else if (depmod.equals("C")) {
                    strDes = rs.getString("c_devorgeml").trim() + ";" +
                             rs.getString("c_cooorgeml").trim();
                } else if (depmod.equals("O")) {
                    strDes = rs.getString("c_cooorgeml").trim();
                }
            }
            rs.close();
            call.close();
            return strDes;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneDevCooOrgEml", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Same depmod selection applied to the web columns c_devorgwww and c_cooorgwww, returning ""
     * on no match.
     */
    public String getOneDevCooOrgWww(String tenantID, String sysnum,
                                     String depmod) {
        Connection con = null;
        PreparedStatement call = null;
        String strDes = "";
        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);

            String sql = "select * from ts_sysinf where c_sysnum = ?";

            call = con.prepareStatement(sql);
            call.setString(1, sysnum);
            ResultSet rs = call.executeQuery();
            if (rs.next()) {
                if (depmod.equals("S")) {
                    strDes = rs.getString("c_devorgwww").trim();
                } else if (depmod.equals("C")) {
                    // The ";" separator is the same one used by the other depmod lookups, so
                    // callers split all of them the same way.
                    strDes = rs.getString("c_devorgwww").trim() + ";" +
                             rs.getString("c_cooorgwww").trim();
                } else if (depmod.equals("O")) {
                    strDes = rs.getString("c_cooorgwww").trim();
                }
            }
            rs.close();
            call.close();
            return strDes;
        } catch (Exception ex) {
            String page_description = ExceptionHandle.exceptionHandle(3, ex.getMessage());

            throw new EJBException(page_description);
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                log.writeLog("ERROR", strCommonIP, strCommonUser, "SysInfSesBean", "getOneDevCooOrgWww", e.getMessage());

                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Returns c_usrqry from the first ts_sysreg row, or 0 when the table is empty. There is no
     * system-number filter, so whichever row the database returns first is used.
     */
    public int getbuyusrnum(String tenantID) {
        Connection con = null;
        Statement call = null;
        int allowCount = 0;

        try {
            if (tenantID.equals("")){
                tenantID="DBA";
            }
            con = manager.getConnection("enter", tenantID);
            // A plain Statement is enough here because the query takes no parameters.
            call = con.createStatement();
            String sql =
                "select c_regnum,c_syspwd,c_login,c_logindate,c_usrqry,c_limitdate,c_interval,c_cpuid,c_registid from ts_sysreg";
            ResultSet rs = call.executeQuery(sql);
            if (rs.next()) {
                // getInt returns 0 for SQL NULL, so a NULL c_usrqry looks the same as an empty
                // table. The other selected columns are fetched but not read.
                allowCount = rs.getInt("c_usrqry");
            }
            rs.close();
            call.close();

            return allowCount;
        } catch (Exception e) {
            // The raw exception message is used, with no ExceptionHandle step and no log entry.
            throw new EJBException(e.getMessage());
        } finally {
            try {
                if (call != null) {
                    call.close();
                }
                if (con != null) {
                    manager.freeConnection("enter"+tenantID,con);
                }
            } catch (Exception e) {
                // This finally block throws without logging, unlike the ts_sysinf lookups.
                throw new EJBException(e.getMessage());
            }
        }
    }

    /**
     * Asks the process-wide UserState singleton for its online-user count; no database or tenant
     * is involved.
     */
    public int getonloginusrnum(String tenantID) {

        int count = 0;
        try {

            UserState userState = UserState.getInstance();

            count = userState.getOnlineUserCount();

        } catch (Exception e) {
            // Errors are only printed to standard error, and the method falls through to return 0.
            // Callers cannot tell a failure from zero users online.
            System.err.println("Error in SysInfSesBean->getonloginusrnum:" +
                               e.getMessage());
        }

        return count;
    }

    /**
     * Records the caller's IP and user on this instance so that later error logs from its lookups
     * carry them. tenantID does not affect what is stored.
     */
    public void setService(String tenantID, String inIP, String inUser) {
        try {
            // These are plain instance fields, so every later lookup on this object logs with
            // these values until setService is called again.
            strCommonIP = inIP;
            strCommonUser = inUser;
        } catch (Exception e) {
            // Plain field assignments are unlikely to throw, so this log call is reached rarely if
            // ever.
            log.
                writeLog("ERROR", strCommonIP,strCommonUser,"SysInfSesBean", "setService", e.getMessage());
        }
    }

}
