/*
 * Drives manual mode through SimulatorRun.manual, checking that each statement gives one block of
 * output and that the text after the last prompt is blank. A statement on an unknown table stops
 * the session, so the line after it never runs.
 */
package prototype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static prototype.SimulatorRun.allowed;

import java.util.List;

import org.junit.jupiter.api.Test;

class ManualModeTest {

	@Test
	void statementsRunOneALineUntilStop() {
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE r (x)",
				"AS admin : INSERT IN r ['a']",
				"AS admin : EXISTS x. ((r(x) AND x = 'a'))");
		assertEquals(4, out.size());
		assertTrue(allowed(out.get(0)));
		assertTrue(out.get(2).contains("Result: true Exception: false"));
		assertEquals("", out.get(3).trim());
	}

	@Test
	void unknownTableEndsTheSession() {
		List<String> out = SimulatorRun.manual("AS admin : INSERT IN nosuch ['a']", "AS admin : CREATE TABLE r (x)");
		assertEquals(1, out.size());
		assertTrue(out.get(0).contains("MalformedStatementException"));
		assertTrue(out.get(0).contains("The table nosuch does not exist in the current state."));
	}
}
