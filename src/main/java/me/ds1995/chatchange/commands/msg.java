/*
 * Handles /msg. The first argument names an online player, and the remaining arguments are joined
 * with spaces into the message text. On each call it reloads the configuration from disk and fills
 * two templates: "Msg sender" goes back to the sender and "Msg target" goes to the recipient.
 * Prefixes and suffixes come from PermissionsEx only when the main class flagged it; otherwise
 * they are empty.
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

public class msg implements CommandExecutor{
	/**
	 * Static and replaced by yamlload on every accepted command, so edits to the file apply
	 * without a restart.
	 */
	public static YamlConfiguration yaml;
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] arg) {
		if(cmd.getName().equalsIgnoreCase("msg"))
		{
			// At least two arguments are needed: the target and one word. Returning false makes
			// Bukkit show the command's usage text.
			if(arg.length > 1)
			{
				yamlload();
				String player = sender.getName();
				String target = null;
				Player targetp = null;
				String msg = null;
				// Only the element at index 0 is treated as the target, compared by reference.
				// Each later argument is appended after one space, so "/msg Bob hi there" gives
				// msg "hi there".
				for(String a : arg)
				{
					if(a == arg[0])
					{
						if(Bukkit.getPlayer(arg[0]) == null)
						{
							sender.sendMessage("Player not found!");
							return false;
						}
						if(!Bukkit.getPlayer(arg[0]).isOnline())
						{
							sender.sendMessage("Player not online!");
							return false;
						}
						// The target holds the matched player's own name, not the typed argument,
						// and that name is what the prefix and suffix lookups use.
						target = Bukkit.getPlayer(arg[0]).getName();
						targetp = Bukkit.getPlayer(arg[0]);
					}else
					{
						if(msg == null)
						{
							msg = a;
						}else
						{
							msg = msg + " "+a;
						}
					}
				}
				String message1 = yaml.getString("Msg sender");
				String message2 = yaml.getString("Msg target");
				// Each token is replaced only when present, and replace swaps every occurrence.
				// Because {message} is filled before the prefix and suffix tokens, those tokens
				// typed inside the message text are filled too.
				if(message1.contains("{player}"))
				{
					message1 = message1.replace("{player}", player);
				}
				if(message1.contains("{targetplayer}"))
				{
					message1 = message1.replace("{targetplayer}", target);
				}
				if(message1.contains("{message}"))
				{
					message1 = message1.replace("{message}", msg);
				}
				if(message1.contains("{prefix_player}"))
				{
					message1 = message1.replace("{prefix_player}", prefix(player));
				}
				if(message1.contains("{suffix_player}"))
				{
					message1 = message1.replace("{suffix_player}", suffix(player));
				}
				if(message1.contains("{prefix_target}"))
				{
					message1 = message1.replace("{prefix_target}", prefix(target));
				}
				if(message1.contains("{suffix_target}"))
				{
					message1 = message1.replace("{suffix_target}", suffix(target));
				}
				// The world name is the sender's world, swapped for the text at worlds.<name> when
				// that key exists; it stays empty when the sender is the console.
				if(message1.contains("{world}"))
				{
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
					message1 = message1.replace("{world}", world);
				}
				//message 2
				if(message2.contains("{player}"))
				{
					message2 = message2.replace("{player}", player);
				}
				if(message2.contains("{targetplayer}"))
				{
					message2 = message2.replace("{targetplayer}", target);
				}
				if(message2.contains("{message}"))
				{
					message2 = message2.replace("{message}", msg);
				}
				if(message2.contains("{prefix_player}"))
				{
					message2 = message2.replace("{prefix_player}", prefix(player));
				}
				if(message2.contains("{suffix_player}"))
				{
					message2 = message2.replace("{suffix_player}", suffix(player));
				}
				if(message2.contains("{prefix_target}"))
				{
					message2 = message2.replace("{prefix_target}", prefix(target));
				}
				if(message2.contains("{suffix_target}"))
				{
					message2 = message2.replace("{suffix_target}", suffix(target));
				}
				if(message2.contains("{world}"))
				{
					// The recipient's copy uses the sender's world too, mapped through
					// worlds.<name>. It is empty for non-player senders.
					String world2 = "";
					if(sender instanceof Player)
					{
						Player p = (Player) sender;
						world2= p.getWorld().getName();
						if(yaml.contains("worlds."+world2))
						{
							world2 = yaml.getString("worlds."+world2);
						}
					}
					message2 = message2.replace("{world}", world2);
				}
				// The recipient gets its copy first, then the sender gets the confirmation.
				targetp.sendMessage(message2);
				sender.sendMessage(message1);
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
	private void yamlload()
	{
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
	}
	/**
	 * The suffix is the user's own suffix; if that is empty, the groups are walked and the last
	 * group with a non-empty suffix wins. Every & becomes § so colour codes take effect. Without
	 * PermissionsEx the result is "".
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
	 * The prefix follows the same rule as suffix: the user's own value first, then the last
	 * non-empty group prefix, with & turned into §.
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

}
