/*
 * Runs experiments mode with the arguments 20, 1 and 5 and checks the two log files it writes,
 * named after attack 5 and size 20. Both files are deleted first, so lines left by an earlier run
 * are never counted.
 */
package prototype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExperimentsModeTest {

	@Test
	void logsSetupAndAttackPhases() throws IOException {
		Path setup = Paths.get("attack_5_setup_size_20_0.txt");
		Path attack = Paths.get("attack_5_attack_size_20_0.txt");
		Files.deleteIfExists(setup);
		Files.deleteIfExists(attack);

		String out = SimulatorRun.run("", "experiments", "20", "1", "5");

		assertTrue(out.contains("end attack"), out);
		List<String> setupLines = Files.readAllLines(setup);
		List<String> attackLines = Files.readAllLines(attack);
		assertTrue(setupLines.get(0).startsWith("HEADER"));
		// 11 setup statements and 20 rows filled in
		assertEquals(1 + 11 + 20, setupLines.size());
		assertTrue(attackLines.get(0).startsWith("HEADER"));
		// 3 statements and the condition of the trigger that the insert fires
		assertEquals(1 + 3 + 1, attackLines.size());
		// Index 3 puts the trigger condition's line before the last of the three statement lines.
		assertTrue(attackLines.get(3).startsWith("\"tri1 CONDITION"));
	}
}
