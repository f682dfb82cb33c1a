// Stand-in for the PermissionsEx plug-in, not the real one: only what ChatChange calls.
package ru.tehkode.permissions;

import org.bukkit.configuration.file.YamlConfiguration;

public class PermissionGroup extends PermissionEntity {
	PermissionGroup(YamlConfiguration permissions, String path) {
		super(permissions, path);
	}
}
