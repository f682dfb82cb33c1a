/*
 * Handles the tell command by reloading the YAML settings from disk and taking the first argument
 * as the target player. The remaining arguments are joined with single spaces into the message,
 * and the placeholders are filled in two templates. The target's copy is sent first, then the
 * sender's copy. Prefixes and suffixes come from PermissionsEx only when the chatchange.plugin
 * setting names it, and '&' is turned into '§' color codes. The static yaml field is written by
 * yamlload and read right after in onCommand.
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
 * Handles /tell by filling the "Tell sender" and "Tell target" templates from Configuration.yml
 * and sending one to each side.
 */
public class tell implements CommandExecutor{
		
	/**
	 * Static, so every instance shares it; it is replaced by a fresh load on each command with
	 * enough arguments.
	 */
	public static YamlConfiguration yaml;
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("tell")){
			
			// At least a target and one message word are required; returning false makes Bukkit
			// show the command's usage.
			if(args.length>1){
				yamlload();
				String player = sender.getName();
				String target = null;
				Player targetp = null;
				String msg = null;
				for(String m : args){
					// The first element is the target name and every later one is appended to msg,
					// so args ["Steve","hi","there"] give target "Steve" and msg "hi there".
					if(m==args[0]){
						if(Bukkit.getPlayer(args[0])==null){
							sender.sendMessage("Player not found!");
							return false;
						} else {
							if(Bukkit.getPlayer(args[0]).isOnline()){
								target = Bukkit.getPlayer(args[0]).getName();
								targetp = Bukkit.getPlayer(args[0]);
							} else {
								sender.sendMessage("Player not online!");
								return false;
							}
						}
						
					} else {
						if(msg==null){
							msg = m;
						} else {
							msg = msg + " "+ m;
						}
					}
				}
				// Each placeholder is replaced only when the template contains it, and every
				// occurrence of it is replaced.
				String message1 = yaml.getString("Tell sender");
				String message2 = yaml.getString("Tell target");
				if(message1.contains("{player}")){
					message1 = message1.replace("{player}", player);
				}
				if(message1.contains("{targetplayer}")){
					message1 = message1.replace("{targetplayer}", target);
				}
				if(message1.contains("{message}")){
					message1 = message1.replace("{message}", msg);
				}
				if(message1.contains("{prefix_player}")){
					message1 = message1.replace("{prefix_player}", prefix(player));
				}
				if(message1.contains("{suffix_player}")){
					message1 = message1.replace("{suffix_player}", suffix(player));
				}
				if(message1.contains("{prefix_target}")){
					message1 = message1.replace("{prefix_target}", prefix(target));
				}
				if(message1.contains("{suffix_target}")){
					message1 = message1.replace("{suffix_target}", suffix(target));
				}
				if(message1.contains("{world}")){
					String w = "";
					// A console sender has no world, so {world} becomes an empty string.
					if(sender instanceof Player){
						Player p = (Player)sender;
						w = p.getWorld().getName();
						if(yaml.contains("worlds." + w)) w = yaml.getString("worlds." + w);
					}
					message1 = message1.replace("{world}", w);
				}
				
				//target
				
				if(message2.contains("{player}")){
					message2 = message2.replace("{player}", player);
				}
				if(message2.contains("{targetplayer}")){
					message2 = message2.replace("{targetplayer}", target);
				}
				if(message2.contains("{message}")){
					message2 = message2.replace("{message}", msg);
				}
				if(message2.contains("{prefix_player}")){
					message2 = message2.replace("{prefix_player}", prefix(player));
				}
				if(message2.contains("{suffix_player}")){
					message2 = message2.replace("{suffix_player}", suffix(player));
				}
				if(message2.contains("{prefix_target}")){
					message2 = message2.replace("{prefix_target}", prefix(target));
				}
				if(message2.contains("{suffix_target}")){
					message2 = message2.replace("{suffix_target}", suffix(target));
				}
				
				if(message2.contains("{world}")){
					String w = "";
					if(sender instanceof Player){
						Player p = (Player)sender;
						w = p.getWorld().getName();
						// Both copies swap the world name for its "worlds.<name>" alias when one is
						// configured.
						if(yaml.contains("worlds." + w)){
						w = yaml.getString("worlds." + w);
					}
				}
					message2 = message2.replace("{world}", w);
				}
			// The target's copy goes out before the sender's.
			targetp.sendMessage(message2);
			sender.sendMessage(message1);
			return true;
			} else {
				return false;
			}
		}
		// Commands with other names end here as handled.
		return true;
	}

	private void yamlload() {
		// The relative path is resolved against the server's working directory, and reading it on
		// every command picks up edits without a restart.
		final File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);	
	}
	
	/**
	 * The user's own suffix is used first; if it is empty, the last group with a non-empty suffix
	 * wins. For example, "&7[VIP]" becomes "§7[VIP]".
	 */
	private String suffix(String player) {
		String suffix = "";
		// The suffix lookup runs when the setting contains "Pex" anywhere; otherwise the result is
		// an empty string.
		if(chatchange.plugin.contains("Pex")){
			suffix = PermissionsEx.getPermissionManager().getUser(player).getSuffix();
			if(suffix.isEmpty()){
				for(PermissionGroup pg : PermissionsEx.getPermissionManager().getUser(player).getGroups()){
					String suffixg = pg.getSuffix();
					if(!suffixg.isEmpty()) suffix = suffixg;
				}
			}
		}
	
		if(suffix.isEmpty()){
			return "";
		}
		if(suffix.contains("&")){
			suffix = suffix.replace("&", "§");
		}

		return suffix;
	
	}

	private String prefix(String player) {
		String prefix = "";
		// The prefix lookup needs the setting to equal "Pex", ignoring case, and then follows the
		// same user-then-groups fallback as suffix.
		if(chatchange.plugin.equalsIgnoreCase("Pex")){
			prefix = PermissionsEx.getPermissionManager().getUser(player).getPrefix();
			if(prefix.isEmpty()){
				for(PermissionGroup pg : PermissionsEx.getPermissionManager().getUser(player).getGroups()){
					String prefixg = pg.getPrefix();
					if(!prefixg.isEmpty()) prefix = prefixg;
				}
			}
		}
	
		if(prefix.isEmpty()){
			return "";
		}
		if(prefix.contains("&")){
			prefix = prefix.replace("&", "§");
			}
		return prefix;
	
	}
	
}
