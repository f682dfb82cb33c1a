// Stand-in for a Minecraft server, not a real one: it loads the plug-ins in plugins/ and plays the
// players' part from console lines, so that their listeners and commands run.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Started in a server folder: enables every jar in plugins/, then reads console lines until the
 * input ends: join NAME [WORLD], chat NAME TEXT..., cmd NAME|console COMMAND [ARGS...], quit NAME.
 */
public class Server {
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		File folder = new File("plugins");
		folder.mkdir();
		Map<String, Map<String, Object>> pending = new LinkedHashMap<>();
		List<URL> jars = new ArrayList<>();
		for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
			jars.add(jar.toURI().toURL());
			try (JarFile file = new JarFile(jar)) {
				Map<String, Object> description = new Yaml().load(file.getInputStream(file.getEntry("plugin.yml")));
				pending.put((String) description.get("name"), description);
			}
		}
		// One class loader is shared by all jars here, whereas Bukkit gives each plug-in its own
		// loader.
		ClassLoader loader = new URLClassLoader(jars.toArray(new URL[0]), Server.class.getClassLoader());
		for (String name : new ArrayList<>(pending.keySet())) {
			enable(name, pending, loader);
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null;) {
			try {
				run(line.trim().split(" +"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Enables the plug-ins named in its depend and softdepend first, then the plug-in itself. */
	@SuppressWarnings("unchecked")
	private static void enable(String name, Map<String, Map<String, Object>> pending, ClassLoader loader) throws Exception {
		Map<String, Object> description = pending.remove(name);
		// A name with no jar, or one already enabled, is skipped. A missing hard depend therefore
		// does not stop the plug-in, unlike Bukkit, which refuses to load it.
		if (description == null) {
			return;
		}
		for (String key : List.of("depend", "softdepend")) {
			for (Object dependency : (List<Object>) description.getOrDefault(key, List.of())) {
				enable((String) dependency, pending, loader);
			}
		}
		Plugin plugin = (Plugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		commands.forEach((command, entry) -> Bukkit.commands.put(command, new PluginCommand(command, (String) entry.get("usage"), plugin)));
		Bukkit.getPluginManager().enablePlugin(name, plugin);
	}

	private static void run(String[] words) throws Exception {
		switch (words[0]) {
			case "join" -> {
				Player player = new Player(words[1], new World(words.length > 2 ? words[2] : "world"));
				Bukkit.players.put(player.getName(), player);
				PlayerJoinEvent event = new PlayerJoinEvent(player, player.getName() + " joined the game");
				Bukkit.getPluginManager().callEvent(event);
				if (event.getJoinMessage() != null) {
					Bukkit.broadcastMessage(event.getJoinMessage());
				}
			}
			case "chat" -> {
				Player player = Bukkit.getPlayer(words[1]);
				String text = String.join(" ", Arrays.copyOfRange(words, 2, words.length));
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
				Bukkit.getPluginManager().callEvent(event);
				if (!event.isCancelled()) {
					Bukkit.broadcastMessage("<" + player.getName() + "> " + text);
				}
			}
			case "cmd" -> {
				CommandSender sender = words[1].equals("console") ? Bukkit.console : Bukkit.getPlayer(words[1]);
				PluginCommand command = Bukkit.getPluginCommand(words[2]);
				if (command == null) {
					sender.sendMessage("Unknown command: " + words[2]);
				} else {
					command.execute(sender, words[2], Arrays.copyOfRange(words, 3, words.length));
				}
			}
			case "quit" -> {
				Player player = Bukkit.getPlayer(words[1]);
				PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
				Bukkit.getPluginManager().callEvent(event);
				if (event.getQuitMessage() != null) {
					Bukkit.broadcastMessage(event.getQuitMessage());
				}
				Bukkit.players.remove(player.getName());
			}
			default -> System.err.println("Console lines: join NAME [WORLD], chat NAME TEXT, cmd NAME COMMAND [ARGS], quit NAME");
		}
	}
}
