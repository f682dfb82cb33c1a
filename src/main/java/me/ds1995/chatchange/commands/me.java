/*
 * Runs the /me command: it rereads Configuration.yml, joins the arguments into one action text and
 * fills the Me template's {player}, {message}, {prefix}, {suffix} and {world} markers before
 * broadcasting the result. Prefix and suffix come from PermissionsEx through the two private
 * lookups, which depend on the static chatchange.plugin setting. The world name is swapped for its
 * alias under worlds. The loaded configuration sits in a static field that each call overwrites.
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

/**
 * Handles /me by filling the "Me" template and broadcasting it to everyone.
 */
public class me implements CommandExecutor {
	/**
	 * Shared by every instance and overwritten by yamlload on each /me, so edits to
	 * Configuration.yml show on the next use without a restart.
	 */
	public static YamlConfiguration yaml;
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Only the command named me is handled; any other name returns true and sends nothing, so
		// no usage appears.
		if(cmd.getName().equalsIgnoreCase("me"))
		{
			// With no arguments it returns false, which makes Bukkit show the command's usage.
			if(args.length > 0)
			{
				yamlload();
				String player = sender.getName();
				String msg = null;
				// Arguments are joined with single spaces, e.g. ["waves","hi"] gives "waves hi".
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
				// The replacements run in this order. Text the sender typed that contains
				// {prefix}, {suffix} or {world} is substituted too, because those steps come after
				// {message}.
				String message = yaml.getString("Me");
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
					// Looked up by sender name; for the console that name is CONSOLE.
					message = message.replace("{prefix}", prefix(player));
				}
				if(message.contains("{suffix}"))
				{
					message = message.replace("{suffix}", suffix(player));
				}
				if(message.contains("{world}"))
				{
					// Non-player senders have no world, so {world} becomes empty.
					String world = "";
					if(sender instanceof Player)
					{
						Player p = (Player) sender;
						world= p.getWorld().getName();
						// An alias under worlds replaces the name, e.g. worlds: {world_nether:
						// Nether} turns world_nether into Nether; without one the raw name stays.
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
	 * The user's own suffix wins. Otherwise the loop keeps overwriting, so the last group with a
	 * non-empty suffix counts: groups [mod, vip, plain] with suffixes ' +', ' *' and none give '
	 * *'. Unlike prefix, this runs when chatchange.plugin contains Pex as a case-sensitive
	 * substring.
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
				// & becomes the § colour-code marker, e.g. ' &7~' gives ' §7~'.
				suffix = suffix.replace("&","§");
			}
		}
		return suffix;
	}
	/**
	 * Same lookup as the listener: the user's prefix, else the last group with a non-empty one,
	 * with & turned into §.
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
		// A relative path, resolved against the server's working directory.
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
	}

}
