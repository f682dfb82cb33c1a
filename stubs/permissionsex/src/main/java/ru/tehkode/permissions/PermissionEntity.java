// Stand-in for the PermissionsEx plug-in, not the real one: only what ChatChange calls.
package ru.tehkode.permissions;

import org.bukkit.configuration.file.YamlConfiguration;

/** A user or a group: the entry at path in permissions.yml. A missing value is an empty string. */
public abstract class PermissionEntity {
	protected final YamlConfiguration permissions;
	protected final String path;

	PermissionEntity(YamlConfiguration permissions, String path) {
		this.permissions = permissions;
		this.path = path;
	}

	public String getPrefix() {
		return value("prefix");
	}

	public String getSuffix() {
		return value("suffix");
	}

	private String value(String key) {
		String value = permissions.getString(path + "." + key);
		return value == null ? "" : value;
	}
}
