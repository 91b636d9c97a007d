/*
 * Runs the simulator in automatic mode on numbered scenarios and checks, statement by statement,
 * the policy decision and what fired triggers printed. SimulatorRun.after picks a given occurrence
 * of a statement's banner, so a statement that a scenario repeats can be checked at each of its
 * runs.
 */
package prototype;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static prototype.SimulatorRun.after;
import static prototype.SimulatorRun.allowed;

import org.junit.jupiter.api.Test;

class AutomaticModeTest {

	@Test
	void scenario1GrantNeedsGrantOptionAndViewsHideTheirBase() {
		String out = SimulatorRun.run("1\n", "automatic");
		// The same grant text occurs twice in scenario 1: denied at its first occurrence, allowed
		// at its second.
		assertFalse(allowed(after(out, "AS u1: GRANT SELECT ON v TO u2", 1)));
		assertTrue(allowed(after(out, "AS u1: GRANT SELECT ON v TO u2", 2)));
		assertTrue(allowed(after(out, "AS u2: {x | v(x)}", 1)));
		assertFalse(allowed(after(out, "AS u2: {x | secret(x)}", 1)));
		assertFalse(allowed(after(out, "AS u2: EXISTS x. ((secret(x) AND x = 'b'))", 1)));
	}

	@Test
	void scenario5OwnerTriggerConditionIsDeniedAndRolledBack() {
		String out = SimulatorRun.run("5\n", "automatic");
		assertTrue(allowed(after(out, "AS u1: DELETE FROM notification ['a']", 1)));
		String insert = after(out, "AS u1: INSERT IN projectManager ['a']", 1);
		assertTrue(allowed(insert));
		assertTrue(insert.contains("EXECUTE TRIGGER tri1"));
		// The insert itself is allowed but the owner trigger's condition is denied, so its effects
		// are undone; the later query then finds no 'a' in notification, which the earlier delete
		// removed.
		assertTrue(insert.contains("CONDITION: Acc.Ctrl.: false"));
		String query = after(out, "AS u1: EXISTS x. ((notification(x) AND x = 'a'))", 1);
		assertTrue(allowed(query));
		assertTrue(query.contains("Result: false"));
	}

	@Test
	void scenario3InvokerTriggerActionIsDeniedAndRolledBack() {
		String out = SimulatorRun.run("3\n", "automatic");
		String insert = after(out, "AS u2: INSERT IN projects ['c']", 1);
		assertTrue(allowed(insert));
		assertTrue(insert.contains("CONDITION: Acc.Ctrl.: true ACTION: Acc.Ctrl.: false"));
		assertTrue(insert.contains("ACTION: Result: false"));
	}
}
