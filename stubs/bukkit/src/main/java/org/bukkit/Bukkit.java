// Stand-in for the Bukkit API, not the real one: only what ChatChange and the stand-in server call.
package org.bukkit;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * The server's state, kept by the stand-in Server: the online players in the order they joined,
 * the console and the commands that the plug-ins declare.
 */
public final class Bukkit {
	static final PluginManager pluginManager = new PluginManager();
	static final Map<String, Player> players = new LinkedHashMap<>();
	static final Map<String, PluginCommand> commands = new HashMap<>();
	static final CommandSender console = new CommandSender("CONSOLE", "console");

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	/** An online player by name, else null. */
	public static Player getPlayer(String name) {
		return players.get(name);
	}

	public static PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	/** Reaches every online player and the console. */
	public static void broadcastMessage(String message) {
		for (Player player : players.values()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
	}
}
