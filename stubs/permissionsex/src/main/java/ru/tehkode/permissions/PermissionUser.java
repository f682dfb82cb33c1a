// Stand-in for the PermissionsEx plug-in, not the real one: only what ChatChange calls.
package ru.tehkode.permissions;

import org.bukkit.configuration.file.YamlConfiguration;

public class PermissionUser extends PermissionEntity {
	PermissionUser(YamlConfiguration permissions, String path) {
		super(permissions, path);
	}

	/** The groups listed under the user's groups, in order. */
	public PermissionGroup[] getGroups() {
		return permissions.getStringList(path + ".groups").stream()
				.map(group -> new PermissionGroup(permissions, "groups." + group))
				.toArray(PermissionGroup[]::new);
	}
}
