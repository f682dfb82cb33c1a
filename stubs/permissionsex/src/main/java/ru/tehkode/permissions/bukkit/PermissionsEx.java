// Stand-in for the PermissionsEx plug-in, not the real one: only what ChatChange calls.
package ru.tehkode.permissions.bukkit;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;

/** Reads its users and groups from plugins/PermissionsEx/permissions.yml when enabled. */
public class PermissionsEx extends JavaPlugin {
	private static PermissionManager permissionManager;

	@Override
	public void onEnable() {
		permissionManager = new PermissionManager(YamlConfiguration.loadConfiguration(new File("plugins/PermissionsEx/permissions.yml")));
	}

	public static PermissionManager getPermissionManager() {
		return permissionManager;
	}
}
