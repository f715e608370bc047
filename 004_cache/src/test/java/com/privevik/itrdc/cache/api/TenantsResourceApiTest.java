/*
 * Runs the four tenant resource api classes against a local stub server. A resource is added,
 * changed, queried by tenant and deleted, a main is driven through a system property, and failures
 * are checked to come back as null. All tests share the one server started before them.
 */
package com.privevik.itrdc.cache.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privevik.iam.common.entity.DataResource;
import com.privevik.itrdc.cache.api.entity.ModifyResource;
import com.privevik.itrdc.cache.api.entity.Resource;
import com.privevik.itrdc.cache.api.entity.UserDTOParm;

import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.IamServer;

class TenantsResourceApiTest {

    static IamServer server;
    static String host;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the stub pick a free port; getPort reports the one it took, and host is
        // built from it.
        server = new IamServer(0);
        host = "http://127.0.0.1:" + server.getPort();
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * Only the user id and tenant id are set; what the query finds depends on the tenant, as
     * tenant 16 finds nothing.
     */
    static UserDTOParm user(String tenantId) {
        UserDTOParm user = new UserDTOParm();
        user.setUserId("7");
        user.setTenantId(tenantId);
        return user;
    }

    static List<DataResource> query(String tenantId) {
        QueryTenantsResources api = new QueryTenantsResources();
        api.setApi_url_host(host);
        return api.queryTenantsResources(user(tenantId));
    }

    @Test
    void resourceIsAddedModifiedQueriedAndDeleted() {
        Resource resource = new Resource();
        resource.setTenantId(15L);
        resource.setAppId(3L);
        resource.setResourceName("orders");
        resource.setResourceCode("ORD");
        AddTenantsResource add = new AddTenantsResource();
        add.setApi_url_host(host);
        JSONObject added = JSON.parseObject(add.addTenantsResource(resource));
        assertEquals("orders", added.getString("resourceName"));
        assertEquals(3L, added.getLongValue("appId"));
        // The id is kept as the text of the JSON field, the form that modify and delete take.
        String id = added.getString("id");

        ModifyResource change = new ModifyResource();
        change.setResourceName("orders-v2");
        change.setListOrder(4L);
        ModifyTenantsResource modify = new ModifyTenantsResource();
        modify.setApi_url_host(host);
        // Only name and list order are set on the change; the query below still finds code ORD, so
        // the fields left null did not clear the stored ones.
        assertEquals("orders-v2", JSON.parseObject(modify.modifyTenantsResource(change, id)).getString("resourceName"));

        List<DataResource> found = query("15");
        assertEquals(1, found.size());
        assertEquals(Long.valueOf(id), found.get(0).getId());
        assertEquals("orders-v2", found.get(0).getResourceName());
        assertEquals("ORD", found.get(0).getResourceCode());
        assertEquals(4L, found.get(0).getListOrder());
        // A tenant with no resources gives an empty list, not null.
        assertEquals(List.of(), query("16"));

        DeleteTenantsResource delete = new DeleteTenantsResource();
        delete.setApi_url_host(host);
        assertEquals("success", delete.deleteTenantsResource(id));
        assertEquals(List.of(), query("15"));
    }

    @Test
    void mainsCallTheHostTheSettingNames() {
        // The main takes its host from the api_url_host system property; the check below expects
        // it to have added a resource named 0 under tenant 0.
        System.setProperty("api_url_host", host);
        try {
            AddTenantsResource.main(new String[0]);
            assertTrue(query("0").stream().anyMatch(r -> "0".equals(r.getResourceName())));
        } finally {
            // Cleared in finally, so no later test sees the property.
            System.clearProperty("api_url_host");
        }
    }

    @Test
    void unknownIdsAndOtherFailuresGiveNull() {
        // Each case here expects null: ids the stub doesn't know, a host path that leads to
        // nothing, and port 1 on localhost, which the test treats as unreachable.
        DeleteTenantsResource delete = new DeleteTenantsResource();
        delete.setApi_url_host(host);
        assertNull(delete.deleteTenantsResource("999"));
        ModifyTenantsResource modify = new ModifyTenantsResource();
        modify.setApi_url_host(host);
        assertNull(modify.modifyTenantsResource(new ModifyResource(), "999"));
        QueryTenantsResources query = new QueryTenantsResources();
        query.setApi_url_host(host + "/missing");
        assertNull(query.queryTenantsResources(user("15")));
        AddTenantsResource unreachable = new AddTenantsResource();
        unreachable.setApi_url_host("http://127.0.0.1:1");
        assertNull(unreachable.addTenantsResource(new Resource()));
    }
}
