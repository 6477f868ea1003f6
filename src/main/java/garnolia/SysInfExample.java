/*
 * Runs each SysInfSesBean getter once for the tenant and system number taken from the command
 * line, printing each result after the getter's name.
 */
package garnolia;

/**
 * Example: prints what each getter of SysInfSesBean returns for one tenant and system number,
 * read from the database that db.properties names.
 * Usage: SysInfExample tenantID sysnum
 */
public class SysInfExample {

    /**
     * Both arguments are required: with fewer than two, indexing args throws
     * ArrayIndexOutOfBoundsException before the bean exists.
     */
    public static void main(String[] args) {
        String tenantID = args[0];
        String sysnum = args[1];
        SysInfSesBean bean = new SysInfSesBean();
        // setService runs before any getter, with the tenant, "localhost" as address and the JVM's
        // user.name property.
        bean.setService(tenantID, "localhost", System.getProperty("user.name"));

        // Read first because the six organisation getters take it as their third argument; per the
        // tests "S" selects the c_devorg columns, "O" the c_cooorg ones, "C" both joined by ";",
        // other codes "".
        String depmod = bean.getOneDepMod(tenantID, sysnum);
        System.out.println("getOneSysNam: " + bean.getOneSysNam(tenantID, sysnum));
        System.out.println("getOneCurVer: " + bean.getOneCurVer(tenantID, sysnum));
        System.out.println("getOneCstNam: " + bean.getOneCstNam(tenantID, sysnum));
        System.out.println("getOneRgtOwn: " + bean.getOneRgtOwn(tenantID, sysnum));
        System.out.println("getOneVerInf: " + bean.getOneVerInf(tenantID, sysnum));
        System.out.println("getOneLicNum: " + bean.getOneLicNum(tenantID, sysnum));
        System.out.println("getOneDepMod: " + depmod);
        System.out.println("getOneDevCooOrgNam: " + bean.getOneDevCooOrgNam(tenantID, sysnum, depmod));
        System.out.println("getOneDevCooOrgAdd: " + bean.getOneDevCooOrgAdd(tenantID, sysnum, depmod));
        System.out.println("getOneDevCooOrgTel: " + bean.getOneDevCooOrgTel(tenantID, sysnum, depmod));
        System.out.println("getOneDevCooOrgFax: " + bean.getOneDevCooOrgFax(tenantID, sysnum, depmod));
        System.out.println("getOneDevCooOrgEml: " + bean.getOneDevCooOrgEml(tenantID, sysnum, depmod));
        System.out.println("getOneDevCooOrgWww: " + bean.getOneDevCooOrgWww(tenantID, sysnum, depmod));
        System.out.println("getbuyusrnum: " + bean.getbuyusrnum(tenantID));
        System.out.println("getonloginusrnum: " + bean.getonloginusrnum(tenantID));
    }
}
