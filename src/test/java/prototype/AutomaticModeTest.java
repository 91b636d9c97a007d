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
		assertFalse(allowed(after(out, "AS u1: GRANT SELECT ON v TO u2", 1)));
		assertTrue(allowed(after(out, "AS u1: GRANT SELECT ON v TO u2", 2)));
		assertTrue(allowed(after(out, "AS u2: {x | v(x)}", 1)));
		assertFalse(allowed(after(out, "AS u2: {x | secret(x)}", 1)));
		assertFalse(allowed(after(out, "AS u2: EXISTS x. ((secret(x) AND x = 'b'))", 1)));
	}
}
