/*
 * Runs one full server session with the PermissionsEx stub and a permissions.yml. It checks that
 * the join, chat, msg, tell, say, me and quit lines carry each user's prefix and suffix, with &
 * turned into §.
 */
package me.ds1995.chatchange;

import static me.ds1995.chatchange.ChatChangeTest.jar;
import static me.ds1995.chatchange.ChatChangeTest.server;
import static me.ds1995.chatchange.ChatChangeTest.serve;
import static me.ds1995.chatchange.ChatChangeTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import ru.tehkode.permissions.bukkit.PermissionsEx;

/** The stand-in PermissionsEx beside ChatChange in plugins/, enabled first as its softdepend asks. */
class PermissionsExTest {
	@Test
	void everyTemplateTakesTheUsersOwnPrefixAndSuffixElseTheLastGroupsWithOne() throws Exception {
		Path server = server();
		// The jar holding the PermissionsEx stub classes is copied in as a second plug-in.
		Files.copy(jar(PermissionsEx.class), server.resolve("plugins/PermissionsEx.jar"));
		write(server, "plugins/PermissionsEx/permissions.yml", """
				users:
				  Builder: {prefix: '&c[Admin] ', groups: [mod, vip, plain]}
				  Miner: {suffix: ' &7~', groups: [vip, mod, plain]}
				groups:
				  vip: {prefix: '[VIP] ', suffix: ' *'}
				  mod: {prefix: '[Mod] ', suffix: ' +'}
				  plain: {}
				""");
		// Keeps console lines plus the player copies of msg and tell, which reach only the two
		// players and end in yo or ok.
		List<String> console = serve(server, "join Builder", "join Miner", "join Guest", "chat Miner hi", "cmd Builder msg Miner yo", "cmd Miner tell Builder ok",
				"cmd Builder say restart", "cmd Miner me waves", "quit Builder").stream()
				.filter(line -> line.startsWith("[console]") || line.endsWith("yo") || line.endsWith("ok")).toList();
		// Builder uses his own '&c[Admin] ' and, having no suffix, takes vip's ' *', the last of
		// mod, vip and plain with one. Miner has no prefix and takes mod's '[Mod] ', the last of
		// vip, mod and plain with one, plus his own ' &7~'. Guest is not in the file and gets
		// neither.
		assertEquals(List.of("[console] §c[Admin] Builder * join the game", "[console] [Mod] Miner §7~ join the game", "[console] Guest join the game",
				"[console] world [Mod] Miner §7~: hi",
				"[Miner] From §c[Admin] Builder *: yo", "[Builder] To [Mod] Miner §7~: yo",
				"[Builder] From [Mod] Miner §7~: ok", "[Miner] To §c[Admin] Builder *: ok",
				"[console] ATTENTION! §c[Admin] Builder *: restart", "[console] [Mod] Miner §7~ waves", "[console] §c[Admin] Builder * leaved the game"), console);
	}
}
