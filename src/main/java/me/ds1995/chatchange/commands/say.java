/*
 * Handles /say. All arguments are joined with single spaces into one message, and the "Say"
 * template, reloaded from disk on each call, is filled with the sender's name, the message,
 * PermissionsEx prefix and suffix, and world. The result is broadcast to the whole server.
 */
package me.ds1995.chatchange.commands;

import java.io.File;

import me.ds1995.chatchange.chatchange;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class say implements CommandExecutor {
	public static YamlConfiguration yaml;
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if(cmd.getName().equalsIgnoreCase("say"))
		{
			// With no words, false is returned and Bukkit shows the usage text instead of
			// broadcasting.
			if(args.length > 0)
			{
				yamlload();
				String player = sender.getName();
				String msg = null;
				// For example, the arguments "hello" and "all" become msg "hello all".
				for(String arg : args)
				{
						if(msg == null)
						{
							msg = arg;
						}else
						{
							msg = msg + " "+arg;
						}
				}
				String message = yaml.getString("Say");
				// The message is substituted before {prefix} and {suffix}, so those tokens typed
				// by the sender are also filled.
				if(message.contains("{player}"))
				{
					message = message.replace("{player}", player);
				}
				if(message.contains("{message}"))
				{
					message = message.replace("{message}", msg);
				}
				if(message.contains("{prefix}"))
				{
					message = message.replace("{prefix}", prefix(player));
				}
				if(message.contains("{suffix}"))
				{
					message = message.replace("{suffix}", suffix(player));
				}
				if(message.contains("{world}"))
				{
					// The console has no world, so {world} becomes empty for it; a player's world
					// name is mapped through worlds.<name> if that key exists.
					String world = "";
					if(sender instanceof Player)
					{
						Player p = (Player) sender;
						world= p.getWorld().getName();
						if(yaml.contains("worlds."+world))
						{
							world = yaml.getString("worlds."+world);
						}
					}
					message = message.replace("{world}", world);
				}
				Bukkit.broadcastMessage(message);
			}else
			{
				return false;
			}
		}else
		{
			return true;
		}
		return true;
	}
	/**
	 * The user's own suffix is used, otherwise the last non-empty group suffix, with & converted
	 * to §; it is "" without PermissionsEx.
	 */
	private String suffix(String player) {
		String suffix = "";
		if(chatchange.plugin.contains("Pex"))
		{
			suffix = PermissionsEx.getPermissionManager().getUser(player).getSuffix();
			if(suffix.isEmpty())
			{
				for(PermissionGroup pg : PermissionsEx.getPermissionManager().getUser(player).getGroups())
				{
					String suffix2 = pg.getSuffix();
					if(!suffix2.isEmpty())
					{
						suffix = suffix2;
					}
				}
			}
		}if(!suffix.isEmpty())
		{
			if(suffix.contains("&"))
			{
				suffix = suffix.replace("&","§");
			}
		}
		return suffix;
	}
	/**
	 * The prefix follows the same lookup as suffix, but the plugin flag is matched with
	 * equalsIgnoreCase instead of contains.
	 */
	private String prefix(String player) {
		String prefix = "";
		if(chatchange.plugin.equalsIgnoreCase("Pex"))
		{
			prefix = PermissionsEx.getPermissionManager().getUser(player).getPrefix();
			if(prefix.isEmpty())
			{
				for(PermissionGroup pg : PermissionsEx.getPermissionManager().getUser(player).getGroups())
				{
					String prefix2 = pg.getPrefix();
					if(!prefix2.isEmpty())
					{
						prefix = prefix2;
					}
				}
			}
		}if(!prefix.isEmpty())
		{
			if(prefix.contains("&"))
			{
				prefix = prefix.replace("&","§");
			}
		}
		return prefix;
	}
	private void yamlload()
	{
		// The file is reloaded on every /say, so template edits show up immediately.
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
	}

}
