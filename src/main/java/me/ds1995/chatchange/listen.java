/*
 * Rewrites join and quit messages and replaces normal chat with a templated broadcast. Join and
 * quit fill the "Join" or "Quit" template through joinchat, which substitutes suffix, then prefix,
 * then player and world. Chat runs chatchange, chatprefix and chatsuffix in that order on the
 * shared static msgo, then cancels the original event and broadcasts the built line. Each handler
 * first reloads the configuration from disk.
 */
package me.ds1995.chatchange;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class listen implements Listener {
	/**
	 * Refreshed by yamlload at the start of each handler and read by the helper methods during
	 * that handler.
	 */
	public static YamlConfiguration yaml;
	/**
	 * Created by chatchange() and then completed by chatprefix() and chatsuffix(). It is
	 * overwritten on every chat event, so chat events are handled one at a time.
	 */
	private static String msgo;
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event)
	{
		String player = event.getPlayer().getName();
		yamlload();
		String message = yaml.getString("Quit");
		message = joinchat(player, message);
		event.setQuitMessage(message);
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		String player = event.getPlayer().getName();
		yamlload();
		String message = yaml.getString("Join");
		message = joinchat(player, message);
		event.setJoinMessage(message);
	}
	/**
	 * {player} and {world} are filled after the prefix and suffix, so a prefix or suffix
	 * containing those tokens is filled too.
	 */
	private String joinchat(String player, String message)
	{
		message = joinsuffix(message, player);
		message = joinprefix(message, player);
		message = joinchatchange(message, player);
		return message;
	}
	private String joinchatchange(String message, String player)
	{
		if(message.contains("{player}"))
		{
			message = message.replace("{player}", player);
		}
		if(message.contains("{world}"))
		{
			// The player is looked up by name to read their current world; worlds.<name> in the
			// configuration can replace the raw world name with display text.
			String world= Bukkit.getPlayer(player).getWorld().getName();
			if(yaml.contains("worlds."+world))
			{
				world = yaml.getString("worlds."+world);
			}
			message = message.replace("{world}", world);
		}
		return message;
	}
	/**
	 * Unlike the command classes, this method does the substitution itself and clears {prefix} to
	 * "" when no prefix is found. For example, without PermissionsEx, "{prefix}{player}{suffix}
	 * join the game" for Alex ends as "Alex join the game" once all three steps have run.
	 */
	private String joinprefix(String message, String player)
	{
		String prefix = "";
		if(chatchange.plugin.contains("Pex"))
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
			if(message.contains("{prefix}"))
			{
				message = message.replace("{prefix}", prefix);
			}
		}else
		{
			if(message.contains("{prefix}"))
			{
				message = message.replace("{prefix}", "");
			}
		}
		return message;
	}
	/**
	 * The suffix is looked up like the prefix: the user's own value, else the last non-empty group
	 * suffix. An empty result removes {suffix} from the template.
	 */
	private String joinsuffix(String message, String player) {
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
			if(message.contains("{suffix}"))
			{
				message = message.replace("{suffix}", suffix);
			}
		}else
		{
			if(message.contains("{suffix}"))
			{
				message = message.replace("{suffix}", "");
			}
		}
		return message;
	}
	@EventHandler
	public synchronized void onAsyncPlayerChat(AsyncPlayerChatEvent event)
	{
		String msg = event.getMessage();
		String player = event.getPlayer().getName();
		yamlload();
		// chatchange must run first because it assigns msgo from the template; the prefix and
		// suffix steps only edit what it built.
		chatchange(msg, player);
		chatprefix(player);
		chatsuffix(player);
		// Cancelling stops the normal chat line, so the broadcast is the only copy players see.
		event.setCancelled(true);
		Bukkit.broadcastMessage(msgo);
	}
	/**
	 * The user's suffix, or else the last non-empty group suffix, is written into msgo with &
	 * turned into §; an empty result removes {suffix}.
	 */
	private void chatsuffix(String player) {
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
			if(msgo.contains("{suffix}"))
			{
				msgo = msgo.replace("{suffix}", suffix);
			}
		}else
		{
			if(msgo.contains("{suffix}"))
			{
				msgo = msgo.replace("{suffix}", "");
			}
		}
	}
	/**
	 * The prefix is filled into msgo the same way: the user's own value first, then the last
	 * non-empty group prefix.
	 */
	private void chatprefix(String player) {
		String prefix = "";
		if(chatchange.plugin.contains("Pex"))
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
			if(msgo.contains("{prefix}"))
			{
				msgo = msgo.replace("{prefix}", prefix);
			}
		}else
		{
			if(msgo.contains("{prefix"))
			{
				msgo = msgo.replace("{prefix}", "");
			}
		}
	}
	/**
	 * With the default template, Alex in world "world" with no worlds.world key sending "hi" gives
	 * "world {prefix}Alex{suffix}: hi", which the next two steps turn into "world Alex: hi" when
	 * no prefix or suffix exists.
	 */
	private void chatchange(String msg, String player)
	{
		msgo = yaml.getString("Global chat");
		if(msgo.contains("{player}"))
		{
			msgo = msgo.replace("{player}", player);
		}
		if(msgo.contains("{message}"))
		{
			msgo = msgo.replace("{message}", msg);
		}
		if(msgo.contains("{world}"))
		{
			// The world comes from the chatting player's current world, swapped for worlds.<name>
			// text when configured.
			String world= Bukkit.getPlayer(player).getWorld().getName();
			if(yaml.contains("worlds."+world))
			{
				world = yaml.getString("worlds."+world);
			}
			msgo = msgo.replace("{world}", world);
		}
	}
	private void yamlload()
	{
		// The same path as the one written at enable; loading it on each event picks up edits
		// without a restart.
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
	}
}
