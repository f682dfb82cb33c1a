// Stand-in for the Bukkit API, not the real one: only what ChatChange and the stand-in server call.
package org.bukkit.command;

/** A player or the console. What it receives is printed on standard output as [tag] message. */
public class CommandSender {
	private final String name;
	private final String tag;

	public CommandSender(String name, String tag) {
		this.name = name;
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + tag + "] " + message);
	}
}
