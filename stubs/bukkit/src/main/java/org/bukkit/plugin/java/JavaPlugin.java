// Stand-in for the Bukkit API, not the real one: only what ChatChange and the stand-in server call.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	@Override
	public void onEnable() {
	}

	/** One of the commands that this plug-in's plugin.yml declares, else null. */
	public PluginCommand getCommand(String name) {
		PluginCommand command = Bukkit.getPluginCommand(name);
		return command != null && command.getPlugin() == this ? command : null;
	}

	public Logger getLogger() {
		return Logger.getLogger(getClass().getName());
	}
}
