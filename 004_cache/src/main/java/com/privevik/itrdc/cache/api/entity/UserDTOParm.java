/*
 * Holds a user lookup's criteria and renders them as request parameters. toMap, used by the
 * data-resource query, emits only the non-empty string fields and the true flags. toString builds
 * a similar "&"-joined query string. Both leave out userName and isQueryTenant, and toString also
 * omits userId.
 */
package com.privevik.itrdc.cache.api.entity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 用户查询参数对象
 */
public class UserDTOParm {

    // 用户Name
    String userName;
    // 租户ID
    String tenantId;
    // 认证应用编码
    String appCode;
    // 是否查询角色信息
    boolean isQueryRole;
    // 是否查询资源信息
    boolean isQueryResource;
    // 是否要查询租户信息
    boolean isQueryTenant;
    // 是否登陆请求
    boolean isLogin;
    /**
     * toMap sends this as the "userId" parameter, but toString does not write it.
     */
    String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public boolean isQueryRole() {
        return isQueryRole;
    }

    public void setQueryRole(boolean isQueryRole) {
        this.isQueryRole = isQueryRole;
    }

    public boolean isQueryResource() {
        return isQueryResource;
    }

    public void setQueryResource(boolean isQueryResource) {
        this.isQueryResource = isQueryResource;
    }

    public boolean isQueryTenant() {
        return isQueryTenant;
    }

    public void setQueryTenant(boolean isQueryTenant) {
        this.isQueryTenant = isQueryTenant;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    public String toString() {
        // Each included pair ends with "&", so the result keeps a trailing "&" and is empty when
        // nothing is set. For example, tenantId "15" with isLogin true gives
        // "tenantId=15&isLogin=true&". Values are not URL-encoded.
        String ss = "";

        if (StringUtils.isNotEmpty(tenantId)) {
            ss += "tenantId=" + tenantId + "&";
        }
        if (StringUtils.isNotEmpty(appCode)) {
            ss += "appCode=" + appCode + "&";
        }
        if (isQueryRole) {
            ss += "queryRole=true&";
        }
        if (isQueryResource) {
            ss += "queryResource=true&";
        }
        if (isLogin) {
            ss += "isLogin=true&";
        }
        return ss;
    }

    public Map<String, String> toMap() {
        // Each call builds a fresh HashMap, so key order is unspecified; StringUtils.isNotEmpty
        // skips both null and "" values.
        Map<String, String> map = new HashMap<String, String>();

        if (StringUtils.isNotEmpty(userId)) {
            map.put("userId", userId);
        }
        if (StringUtils.isNotEmpty(tenantId)) {
            map.put("tenantId", tenantId);
        }
        if (StringUtils.isNotEmpty(appCode)) {
            map.put("appCode", appCode);
        }
        if (isQueryRole) {
            // Flags only ever appear with the value "true", since a false flag is skipped
            // entirely.
            map.put("queryRole", String.valueOf(isQueryRole));
        }
        if (isQueryResource) {
            map.put("queryResource", String.valueOf(isQueryResource));
        }
        if (isLogin) {
            map.put("isLogin", String.valueOf(isLogin));
        }
        return map;
    }

    /**
     * The second object's userName is not carried into its map, which holds only isLogin and
     * appCode.
     */
    public static void main(String[] args) {
        UserDTOParm u = new UserDTOParm();
        u.setQueryResource(true);
        u.toMap();
        UserDTOParm user = new UserDTOParm();
        user.setUserName("sample_user");
        user.setLogin(true);
        user.setAppCode("test");
        user.toMap();
    }
}
