/*
 * Holds a game role as five strings that are fixed once constructed. SummitRoleInfoProtocol reads
 * them through the getters and writes them to the request in constructor order, roleId first and
 * zoneName last.
 */
package com.netease.npsdk.usercenter;

/**
 * The game role reported by NPSDKHelper.submitRoleInfo.
 */
public class NPRoleInfo {
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String zoneId;
    private final String zoneName;

    /**
     * All values are strings, the level included, and none is checked for null here.
     */
    public NPRoleInfo(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }
}
