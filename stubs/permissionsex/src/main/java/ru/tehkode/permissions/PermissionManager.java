// Stand-in for the PermissionsEx plug-in, not the real one: only what ChatChange calls.
package ru.tehkode.permissions;

import org.bukkit.configuration.file.YamlConfiguration;

public class PermissionManager {
	private final YamlConfiguration permissions;

	public PermissionManager(YamlConfiguration permissions) {
		this.permissions = permissions;
	}

	/** The entry users.<name>; an unknown user has empty prefix and suffix and no groups. */
	public PermissionUser getUser(String name) {
		return new PermissionUser(permissions, "users." + name);
	}
}
