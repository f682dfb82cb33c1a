/*
 * Sets up the plugin when the server enables it. It first makes sure the configuration file exists
 * and holds a default message template for each message kind it handles. Then it records whether
 * PermissionsEx is installed and registers the event listener and the executors for msg, tell, say
 * and me. The static fields are filled during enable and are read later by those handlers.
 */
package me.ds1995.chatchange;

import java.io.File;
import java.io.IOException;

import me.ds1995.chatchange.commands.me;
import me.ds1995.chatchange.commands.msg;
import me.ds1995.chatchange.commands.say;
import me.ds1995.chatchange.commands.tell;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class chatchange extends JavaPlugin {
	public static YamlConfiguration yaml;
	/**
	 * Stays empty unless PermissionsEx is loaded at enable time, when it becomes "Pex"; the prefix
	 * and suffix lookups elsewhere check it before calling PermissionsEx.
	 */
	public static String plugin = "";
	@Override
	public void onEnable() {
		// Defaults are written to disk before any handler is registered, so handlers that reload
		// the file find every template key.
		config();
		plugin();
		Bukkit.getPluginManager().registerEvents(new listen(), this);
		this.getCommand("msg").setExecutor(new msg());
		this.getCommand("tell").setExecutor(new tell());
		this.getCommand("say").setExecutor(new say());
		this.getCommand("me").setExecutor(new me());
	}
	private void plugin()
	{
		if(Bukkit.getPluginManager().getPlugin("PermissionsEx")!=null)
		{
			plugin = "Pex";
		}
	}
	private void config()
	{
		// Both paths are relative to the server's working directory. mkdir creates only the last
		// directory level.
		File dir = new File("plugins/ChatChange");
		File file = new File("plugins/ChatChange/Configuration.yml");
		if(!dir.exists())
		{
			dir.mkdir();
		}
		if(!file.exists())
		{
			try {
				file.createNewFile();
				this.getLogger().info("Configurationfile created!");
			} catch (IOException e) {
				e.printStackTrace();
				this.getLogger().info("Could not create configurationfile! Contact the developer!");
			}
		}
		// A freshly created empty file loads as an empty configuration, so every default below
		// gets set. A key that is already present keeps the user's text.
		yaml = YamlConfiguration.loadConfiguration(file);
		if(!yaml.contains("Global chat"))
		{
			yaml.set("Global chat", "{world} {prefix}{player}{suffix}: {message}");
		}
		if(!yaml.contains("Msg sender"))
		{
			yaml.set("Msg sender", "To {prefix_target}{targetplayer}{suffix_target}: {message}");
		}
		if(!yaml.contains("Msg target"))
		{
			yaml.set("Msg target", "From {prefix_player}{player}{suffix_player}: {message}");
		}
		if(!yaml.contains("Tell sender"))
		{
			yaml.set("Tell sender", "To {prefix_target}{targetplayer}{suffix_target}: {message}");
		}
		if(!yaml.contains("Tell target"))
		{
			yaml.set("Tell target", "From {prefix_player}{player}{suffix_player}: {message}");
		}
		if(!yaml.contains("Say"))
		{
			yaml.set("Say", "ATTENTION! {prefix}{player}{suffix}: {message}");
		}
		if(!yaml.contains("Join"))
		{
			yaml.set("Join", "{prefix}{player}{suffix} join the game");
		}
		if(!yaml.contains("Quit"))
		{
			yaml.set("Quit", "{prefix}{player}{suffix} leaved the game");
		}
		if(!yaml.contains("Me"))
		{
			yaml.set("Me", "{prefix}{player}{suffix} {message}");
		}
		try {
			// Saving writes the added defaults back to disk. On failure only a stack trace is
			// printed, and the in-memory yaml still holds the defaults.
			yaml.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
