/*
 * Replays scenario 1 on the MySQL back end, building the parser, state and statement factories,
 * engine, policy decision point and System by hand. It then checks that the grant and query
 * decisions match those the automatic-mode test expects.
 */
package prototype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static prototype.SimulatorRun.allowed;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Scanner;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import prototype.database.mysql.MySqlConfiguration;
import prototype.parser.StatementParser;
import prototype.pdp.ConfidentialityAndIntegrityPdp;
import prototype.pdp.IAccessControlMechanism;
import prototype.statements.implementation.mysql.MySqlStatementFactory;
import prototype.system.implementation.System;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.mysql.MySqlDatabaseEngine;
import prototype.system.mysql.MySqlStateFactory;
import prototype.users.UserFactory;
import prototype.util.Logger;

/**
 * The MySQL back end, on the MariaDB database security (user security, password security), wired
 * as Simulator.automatic wires the PostgreSQL one.
 */
class MySqlBackEndTest {

	@Test
	void scenario1GivesTheSameDecisionsAsOnPostgreSql() throws Exception {
		// Reflection, with access checks lifted, gets the scenario's statements from
		// Simulator.attack, which reads the scenario number from the Scanner it is given.
		Method attack = Simulator.class.getDeclaredMethod("attack", Scanner.class);
		attack.setAccessible(true);
		@SuppressWarnings("unchecked")
		List<String> statements = (List<String>) attack.invoke(null, new Scanner("1"));

		StatementParser parser = StatementParser.getInstance();
		MySqlStateFactory stateFactory = new MySqlStateFactory();
		MySqlConfiguration configuration = new MySqlConfiguration("localhost:3306/security", "security", "security");
		MySqlStatementFactory statementFactory = MySqlStatementFactory.getInstance();
		UserFactory userFactory = UserFactory.getInstance();
		IDatabaseEngine engine = new MySqlDatabaseEngine(configuration, stateFactory);
		Logger logger = new Logger(new File("logs.txt"), true);
		IAccessControlMechanism mechanism = new ConfidentialityAndIntegrityPdp(stateFactory, engine, userFactory,
				statementFactory, logger);
		System lts = new System(mechanism, engine, statementFactory, logger);
		List<String> results = new Vector<String>();
		try {
			for (String input : statements) {
				// Each input is parsed against the current system state, so objects that earlier
				// statements created resolve. The inner loop runs every scheduled trigger before
				// the next input is read.
				results.add(lts.execute(parser.create(input, statementFactory, userFactory, lts.getSystemState())).toString());
				while (!lts.noScheduledTriggers()) {
					lts.executeScheduledTrigger();
				}
			}
		} finally {
			// The logger and the system are closed even when a statement throws.
			logger.close();
			lts.close();
		}

		assertEquals(statements.size(), results.size());
		// indexOf and lastIndexOf tell the two occurrences of the same grant apart: the first is
		// denied, the last allowed.
		assertFalse(allowed(results.get(statements.indexOf("AS u1: GRANT SELECT ON v TO u2"))));
		assertTrue(allowed(results.get(statements.lastIndexOf("AS u1: GRANT SELECT ON v TO u2"))));
		assertTrue(allowed(results.get(statements.indexOf("AS u2: {x | v(x)}"))));
		assertFalse(allowed(results.get(statements.indexOf("AS u2: {x | secret(x)}"))));
		assertFalse(allowed(results.get(statements.indexOf("AS u2: EXISTS x. ((secret(x) AND x = 'b'))"))));
	}
}
