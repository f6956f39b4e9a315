/*
 * Role details for IUser.submitRoleData, with defaults so unset fields still carry values: "无" for
 * absent text, and 0 or 1 for numbers.
 */
package com.zalbefen.sdk.core;

public class RoleParams
{
  public String roleId = "";
  public String roleName = "";
  public int roleLevel = 1;
  public int serverId = 1;
  public String serverName = "无";
  /**
   * Stored as the enum's number rather than the enum; NONE is 0.
   */
  public int submitState = SUBMIT_STATE.SUBMIT_STATE_NONE.toNumber();
  public int professionId = 0;
  public String profession = "无";
  public String gender = "无";
  public int professionRoleId = 0;
  public String professionRoleName = "无";
  public int power = 0;
  public int vip = 0;
  public int partyId = 0;
  public String partyName = "无";
  public int partyRoleId = 0;
  public String partyRoleName = "无";
  public String friendList = "无";
  public long roleCreateTime = 0L;

  public enum SUBMIT_STATE {
    /**
     * Numbered 0 to 4 in declaration order; num is private, so toNumber is the only way to read
     * it.
     */
    SUBMIT_STATE_NONE(0), SUBMIT_STATE_CREATEROLE(1), SUBMIT_STATE_LOGIN(2), SUBMIT_STATE_LEVELUP(3), SUBMIT_STATE_EXIT(4);

    private int num = 0;

    private SUBMIT_STATE(int num) {
      this.num = num;
    }

    public int toNumber() {
      return this.num;
    }
  }
}
