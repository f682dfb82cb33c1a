/*
 * End-to-end tests that launch the server from the Bukkit stub jar as a separate java process on
 * the built ChatChange.jar. They feed it console lines (join, chat, cmd, quit) through standard
 * input and compare the lines it printed. server() prepares the folder, write() drops
 * configuration into it before the run, serve() runs the process to its end and afterJoins()
 * strips the lines from two fixed joins. One test instead drives the listen class directly on two
 * threads inside the test JVM.
 */
package me.ds1995.chatchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;

/** Each test starts the stand-in server on ChatChange.jar in a folder of its own under target/. */
class ChatChangeTest {
	/** A fresh server folder with ChatChange.jar in its plugins/. */
	static Path server() throws IOException {
		// Created inside the working directory rather than the system temp folder, and not deleted
		// afterwards.
		Path server = Files.createTempDirectory(Path.of(""), "server");
		// ChatChange.jar must already exist in the working directory; Files.copy throws if it is
		// missing.
		Files.copy(Path.of("ChatChange.jar"), Files.createDirectory(server.resolve("plugins")).resolve("ChatChange.jar"));
		return server;
	}

	static void write(Path server, String file, String text) throws IOException {
		Files.createDirectories(server.resolve(file).getParent());
		Files.writeString(server.resolve(file), text);
	}

	static Path jar(Class<?> type) throws URISyntaxException {
		// The jar or class folder that loaded the given class; used to locate the Bukkit stub jar
		// and the PermissionsEx stub jar.
		return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/** Starts the server in that folder, feeds it the console lines and returns what it printed. */
	static List<String> serve(Path server, String... lines) throws Exception {
		// Runs the same Java as the test on the jar holding the Bukkit class, whose entry point is
		// the Server class. Stderr goes straight to the test output, so stack traces stay visible.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar", jar(Bukkit.class).toString())
				.directory(server.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		try (OutputStream input = process.getOutputStream()) {
			// Closing the stream ends the server's input, which ends its read loop and lets the
			// process exit; the last line needs no trailing newline.
			input.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		}
		// Reads all output until the process closes it, and only then waits, so a full pipe cannot
		// stall the server.
		List<String> output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
		// A non-zero exit fails the test here.
		assertEquals(0, process.waitFor());
		return output;
	}

	/** What the server printed after the joins of Builder and then Miner, both in world. */
	static List<String> afterJoins(Path server, String... lines) throws Exception {
		List<String> output = serve(server, Stream.concat(Stream.of("join Builder", "join Miner"), Stream.of(lines)).toArray(String[]::new));
		// The two joins print five lines. Builder's reaches Builder and the console (2), and
		// Miner's reaches Builder, Miner and the console (3), so index 5 is the first line caused
		// by the extra lines.
		return output.subList(5, output.size());
	}

	@Test
	void enablingWritesEveryTemplateAndKeepsAnEditedOne() throws Exception {
		Path server = server();
		// Only Join is preset; the plug-in must add the other templates on enable without
		// overwriting this one.
		write(server, "plugins/ChatChange/Configuration.yml", "Join: '{player} is here'\n");
		// Only Builder is online, so the broadcast reaches Builder and the console.
		assertEquals(List.of("[Builder] Builder is here", "[console] Builder is here"), serve(server, "join Builder"));
		YamlConfiguration yaml = YamlConfiguration.loadConfiguration(server.resolve("plugins/ChatChange/Configuration.yml").toFile());
		for (String template : List.of("Global chat", "Msg sender", "Msg target", "Tell sender", "Tell target", "Say", "Join", "Quit", "Me")) {
			assertTrue(yaml.contains(template), template);
		}
		assertEquals("{player} is here", yaml.getString("Join"));
	}

	@Test
	void chatIsCancelledAndBroadcastFromGlobalChatWithTheWorldAlias() throws Exception {
		Path server = server();
		write(server, "plugins/ChatChange/Configuration.yml", "worlds:\n  world_nether: Nether\n");
		// The chat line comes from the Global chat template with world_nether shown as Nether. The
		// server's own "<Miner> hello all" line is absent because the event was cancelled.
		assertEquals(List.of("[Miner] Miner join the game", "[console] Miner join the game", "[Miner] Nether Miner: hello all", "[console] Nether Miner: hello all"),
				serve(server, "join Miner world_nether", "chat Miner hello all"));
	}

	/** In this process, as chat events run on the players' own threads; its plugins/ is the one in target/. */
	@Test
	void twoPlayersChattingAtOnceEachGetTheirOwnLine() throws Exception {
		// Written under the working directory, since listen reads the same relative path the
		// server would.
		write(Path.of(""), "plugins/ChatChange/Configuration.yml", "Global chat: '{player}: {message}'\n");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// CommandSender prints to System.out, so swapping it captures each console line; the
		// original stream is put back once the threads finish.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		listen listener = new listen();
		List<Thread> players = Stream.of("Builder", "Miner").map(name -> new Thread(() -> {
			for (int i = 0; i < 2000; i++) {
				// No server runs and Bukkit.players is empty, so each broadcast reaches only the
				// console.
				listener.onAsyncPlayerChat(new AsyncPlayerChatEvent(new Player(name, new World("world")), name + " " + i));
			}
		})).toList();
		players.forEach(Thread::start);
		for (Thread player : players) {
			player.join();
		}
		System.setOut(out);
		List<String> lines = printed.toString(StandardCharsets.UTF_8).lines().toList();
		// Two threads of 2000 messages give 4000 lines. The backreference \1 requires the name
		// before the colon to match the name in the text, so a line mixing one player's name with
		// the other's message is not counted. Distinct drops repeats.
		assertEquals(4000, lines.stream().distinct().filter(line -> line.matches("\\[console\\] (\\w+): \\1 \\d+")).count());
	}

	@Test
	void joinAndQuitAreAnnounced() throws Exception {
		// The quit line is broadcast before the player is removed, so Builder still receives it.
		assertEquals(List.of("[Builder] Builder join the game", "[console] Builder join the game", "[Builder] Builder leaved the game", "[console] Builder leaved the game"),
				serve(server(), "join Builder", "quit Builder"));
	}

	@Test
	void msgReachesTargetAndSenderOrSaysThePlayerIsNotFound() throws Exception {
		// A missing target gives "Player not found!" and then the usage, which PluginCommand sends
		// because the executor returned false.
		assertEquals(List.of("[Miner] From Builder: see you there", "[Builder] To Miner: see you there", "[Builder] Player not found!", "[Builder] /msg <player> <message>"),
				afterJoins(server(), "cmd Builder msg Miner see you there", "cmd Builder msg Nobody hi"));
	}

	@Test
	void tellReachesTargetAndSenderOrSaysThePlayerIsNotFound() throws Exception {
		assertEquals(List.of("[Miner] From Builder: meet at spawn", "[Builder] To Miner: meet at spawn", "[Builder] Player not found!", "[Builder] /tell <player> <message>"),
				afterJoins(server(), "cmd Builder tell Miner meet at spawn", "cmd Builder tell Nobody hi"));
	}

	@Test
	void bothCopiesOfMsgAndTellShowTheWorldAlias() throws Exception {
		Path server = server();
		write(server, "plugins/ChatChange/Configuration.yml", """
				worlds: {world: Overworld}
				Msg sender: 'msg to {targetplayer} in {world}'
				Msg target: 'msg from {player} in {world}'
				Tell sender: 'tell to {targetplayer} in {world}'
				Tell target: 'tell from {player} in {world}'
				""");
		// Both the sender's copy and the target's copy resolve {world} to the alias Overworld;
		// both players are in world here.
		assertEquals(List.of("[Miner] msg from Builder in Overworld", "[Builder] msg to Miner in Overworld", "[Miner] tell from Builder in Overworld", "[Builder] tell to Miner in Overworld"),
				afterJoins(server, "cmd Builder msg Miner hi", "cmd Builder tell Miner hi"));
	}

	@Test
	void sayAndMeAreBroadcast() throws Exception {
		// Broadcasts reach players in join order, then the console; a say from the console carries
		// the name CONSOLE.
		assertEquals(List.of("[Builder] ATTENTION! CONSOLE: restart soon", "[Miner] ATTENTION! CONSOLE: restart soon", "[console] ATTENTION! CONSOLE: restart soon",
				"[Builder] Miner waves", "[Miner] Miner waves", "[console] Miner waves"),
				afterJoins(server(), "cmd console say restart soon", "cmd Miner me waves"));
	}

	@Test
	void aCommandWithoutItsWordsGetsItsUsage() throws Exception {
		// With no message words each executor returns false, and the usage from plugin.yml goes to
		// the console.
		assertEquals(List.of("[console] /msg <player> <message>", "[console] /tell <player> <message>", "[console] /say <message>", "[console] /me <action>"),
				serve(server(), "cmd console msg Builder", "cmd console tell Builder", "cmd console say", "cmd console me"));
	}
}
