/*
 * Carries one role event from the game: a type code saying which stage it reports, plus role and
 * server identity, all as strings with plain getters and setters.
 */
package com.core.sdk.module;

/**
 * Role data built by the game. type: "1" 选服 "2" 创角 "3" 进入游戏 "4" 升级.
 */
public class TopRoleModule {

    /**
     * Compare with equals, e.g. "3".equals(type) for entering the game; == on strings can miss
     * equal values built at run time.
     */
    private String type;
    private String roleid;
    private String rolename;
    /**
     * Level as text such as "12"; parse it before comparing, since as strings "9" sorts after
     * "12".
     */
    private String rolelevel;
    private String serverid;
    private String servername;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }
}
