// Stand-in for the Bukkit API, not the real one: only what ChatChange and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final World world;

	public Player(String name, World world) {
		super(name, name);
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	public boolean isOnline() {
		return Bukkit.getPlayer(getName()) == this;
	}
}
