/*
 * Checks RolePresenter.checkParams, which rejects a role without a usable role_id and fills
 * defaults into the game's map in place, and PlayerRoleManager.map2role, which keeps the game's
 * values and falls back to the role id for a missing or empty name.
 */
package com.norrazo.plugin.core.lib.game;

import com.norrazo.plugin.core.lib.bean.PlayerRole;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The role report's rules: defaults for what the game leaves out, the role name fallback. */
public class RolePresenterTest {

    /**
     * Builds a map from alternating keys and values, e.g. map("a", "1", "b", "2") gives {a=1,
     * b=2}; an odd count fails on kv[i + 1].
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void roleDefaultsAndNameFallback() {
        RolePresenter presenter = RolePresenter.instance();
        assertFalse(presenter.checkParams(map("role_name", "剑客")));
        assertFalse(presenter.checkParams(map("role_id", "")));

        // Empty server_name and no role_name or server_id: checkParams changes this same map,
        // adding server_id 1, "unkonwn" for the empty and missing names and combat_number 0, while
        // role_level stays 35.
        Map<String, String> role = map("role_id", "1001", "server_name", "", "role_level", "35");
        assertTrue(presenter.checkParams(role));
        assertEquals(map("role_id", "1001", "server_id", "1", "server_name", "unkonwn", "role_name", "unkonwn",
                "role_level", "35", "combat_number", "0"), role);

        // the channel back end saves the game's map as it is: no name → the role id
        assertEquals("1001", PlayerRoleManager.map2role(map("role_id", "1001")).getRoleName());
        assertEquals("1001", PlayerRoleManager.map2role(map("role_id", "1001", "role_name", "")).getRoleName());
        PlayerRole named = PlayerRoleManager.map2role(map("role_id", "1001", "role_name", "剑客", "server_id", "7"));
        assertEquals("剑客", named.getRoleName());
        assertEquals("7", named.getServerId());
        assertNull(named.getExtra());
    }
}
