/*
 * Checks SysInfSesBean against two in-memory H2 databases, dba and t2, built once from one schema
 * script, plus the shared UserState and DBConnectionManager singletons. The assertions fix
 * trimming, NULL handling, the depmod rule and the EJBException text on failure.
 */
package garnolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import common.db.DBConnectionManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.ejb.EJBException;

import org.junit.BeforeClass;
import org.junit.Test;

import staticobject.UserState;

public class SysInfSesBeanTest {

    /**
     * Column order must match the twenty values of the full ts_sysinf insert.
     */
    private static final String COLUMNS = "(c_sysnum, c_sysnam, c_curver, c_cstnam, c_rgtown, c_tgtinf,"
        + " c_licnum, c_depmod, c_devorg, c_cooorg, c_devorgadd, c_cooorgadd, c_devorgtel, c_cooorgtel,"
        + " c_devorgfax, c_cooorgfax, c_devorgeml, c_cooorgeml, c_devorgwww, c_cooorgwww)";

    private final SysInfSesBean bean = new SysInfSesBean();

    @BeforeClass
    public static void createDatabases() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps each in-memory database alive after this setup connection
        // closes, so the bean's later connections still find the rows.
        try (Connection con = DriverManager.getConnection("jdbc:h2:mem:dba;DB_CLOSE_DELAY=-1", "sa", "");
             Statement st = con.createStatement()) {
            st.execute("runscript from 'classpath:/schema.sql'");
            // c_sysnam is stored with spaces around it; the tests expect "Ledger" back.
            st.execute("insert into ts_sysinf " + COLUMNS + " values ('001', ' Ledger ', '2.1', 'Acme', 'Acme Ltd',"
                + " 'target', 25, 'C', 'DevOrg', 'CooOrg', 'Dev St', 'Coo St', '111', '222', '333', '444',"
                + " 'dev@x', 'coo@x', 'dev.x', 'coo.x')");
            // Row 002 leaves the other columns NULL, which the failure test relies on through
            // c_cstnam.
            st.execute("insert into ts_sysinf (c_sysnum, c_sysnam, c_curver, c_licnum) values ('002', 'Stock', '3.0', 7)");
            st.execute("insert into ts_sysreg (c_regnum, c_usrqry) values ('R1', 40)");
        }
        try (Connection con = DriverManager.getConnection("jdbc:h2:mem:t2;DB_CLOSE_DELAY=-1", "sa", "");
             Statement st = con.createStatement()) {
            st.execute("runscript from 'classpath:/schema.sql'");
            st.execute("insert into ts_sysinf (c_sysnum, c_sysnam) values ('001', 'Tenant two')");
        }
    }

    @Test
    public void readsSystemFieldsOfTheTenantsOwnDatabase() {
        // Tenants "" and "DBA" are expected to read the dba database, "T2" the t2 one.
        assertEquals("Ledger", bean.getOneSysNam("", "001"));
        assertEquals("2.1", bean.getOneCurVer("DBA", "001"));
        assertEquals("Acme", bean.getOneCstNam("", "001"));
        assertEquals("Acme Ltd", bean.getOneRgtOwn("", "001"));
        assertEquals("target", bean.getOneVerInf("", "001"));
        assertEquals("25", bean.getOneLicNum("", "001"));
        assertEquals("C", bean.getOneDepMod("", "001"));
        assertEquals("Stock", bean.getOneSysNam("", "002"));
        assertEquals("7", bean.getOneLicNum("", "002"));
        assertEquals("Tenant two", bean.getOneSysNam("T2", "001"));
        // A missing system row gives null, not an exception.
        assertNull(bean.getOneCurVer("", "999"));
    }

    @Test
    public void picksOrganisationColumnsByDepmod() {
        assertEquals("DevOrg", bean.getOneDevCooOrgNam("", "001", "S"));
        assertEquals("DevOrg;CooOrg", bean.getOneDevCooOrgNam("", "001", "C"));
        assertEquals("CooOrg", bean.getOneDevCooOrgNam("", "001", "O"));
        assertEquals("", bean.getOneDevCooOrgNam("", "001", "X"));
        assertEquals("Dev St;Coo St", bean.getOneDevCooOrgAdd("", "001", "C"));
        assertEquals("111;222", bean.getOneDevCooOrgTel("", "001", "C"));
        assertEquals("333;444", bean.getOneDevCooOrgFax("", "001", "C"));
        assertEquals("dev@x;coo@x", bean.getOneDevCooOrgEml("", "001", "C"));
        assertEquals("dev.x;coo.x", bean.getOneDevCooOrgWww("", "001", "C"));
    }

    @Test
    public void readsPurchasedUserCount() {
        assertEquals(40, bean.getbuyusrnum(""));
        // t2 has no ts_sysreg row, and the expected count is then 0.
        assertEquals(0, bean.getbuyusrnum("T2"));
    }

    @Test
    public void countsOnlineUsers() {
        UserState users = UserState.getInstance();
        users.addOnlineUser("u1");
        users.addOnlineUser("u2");
        // UserState keeps a process-wide set, so "u2" counts once; the count of 1 holds only if no
        // other test leaves users online.
        users.addOnlineUser("u2");
        users.removeOnlineUser("u1");
        assertEquals(1, bean.getonloginusrnum(""));
    }

    @Test
    public void turnsFailuresIntoEJBExceptions() {
        try {
            bean.getOneCstNam("", "002");
            fail("a NULL c_cstnam must fail");
        } catch (EJBException e) {
            // A NULL c_cstnam must come back as an EJBException carrying the ";03;" error code and
            // its text.
            assertTrue(e.getMessage(), e.getMessage().contains(";03;内部错误;"));
        }
        try {
            bean.getOneSysNam("NONE", "001");
            fail("an undefined tenant must fail");
        } catch (EJBException e) {
            // "enterNONE" is the pool name the manager builds from "enter" plus the tenant; its
            // SQLException names that pool, and the message must keep it.
            assertTrue(e.getMessage(), e.getMessage().contains("enterNONE"));
        }
    }

    @Test
    public void reusesAConnectionHandedBack() throws Exception {
        DBConnectionManager manager = DBConnectionManager.getInstance();
        Connection con = manager.getConnection("enter", "DBA");
        // The free list is keyed by the full pool name, so "enterDBA" is needed here;
        // getConnection then pops that list's last entry, the same object.
        manager.freeConnection("enterDBA", con);
        assertSame(con, manager.getConnection("enter", "DBA"));
    }
}
