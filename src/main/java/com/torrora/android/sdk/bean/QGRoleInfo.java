/*
 * Holds the player's current role and server as text, levels included. The game fills it, and
 * QuickGameManager adds it to the role report and to each order body.
 */
package com.torrora.android.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class QGRoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /** Adds the role's fields to a request body. */
    public JSONObject putInto(JSONObject body) throws JSONException {
        // Keys match the field names; the body passed in is filled and returned rather than
        // copied.
        return body.put("roleId", roleId).put("roleName", roleName).put("roleLevel", roleLevel)
                .put("serverId", serverId).put("serverName", serverName).put("vipLevel", vipLevel);
    }
}
