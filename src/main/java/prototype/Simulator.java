/*
 * Drives an access-control simulation over a PostgreSQL database in one of three modes chosen on
 * the command line: reading statements interactively, replaying a numbered scenario picked from
 * standard input, or repeating a scenario at a chosen data size for timing. Each mode builds the
 * same stack: a statement parser, a PostgreSQL state factory and engine configured from
 * config.properties, a confidentiality-and-integrity policy decision point, and a System that
 * joins mechanism, engine, statement factory and logger. Every textual statement then goes through
 * execute, which parses it against the current system state, runs it, and drains scheduled
 * triggers before the next statement is read. A finally block calls close on the System even when
 * setup or a statement throws.
 */
package prototype;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.Vector;

import prototype.database.postgresql.PostgreSqlConfiguration;
import prototype.objects.ITrigger;
import prototype.parser.StatementParser;
import prototype.pdp.ConfidentialityAndIntegrityPdp;
import prototype.pdp.IAccessControlMechanism;
import prototype.results.IResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.implementation.postgresql.PostgreSqlStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.system.implementation.ExecutionException;
import prototype.system.implementation.System;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.postgresql.PostgreSqlDatabaseEngine;
import prototype.system.postgresql.PostgreSqlStateFactory;
import prototype.users.UserFactory;
import prototype.util.Logger;
import prototype.util.Pair;

/**
 * Holds only static methods and no fields; parser, statement factory and user factory come from
 * getInstance calls, while the state factory, engine, logger and System are built anew on every
 * run.
 */
public class Simulator {
	/**
	 * Reads a scenario number from standard input, builds the full statement list with
	 * attack(Scanner), and executes it in order with verbose output, printing a banner line before
	 * each statement; the first exception stops the remaining statements and is printed.
	 */
	public static void automatic() {
		System lts = null;
		Scanner in = null;
		// Hard-coded, so both the banners and every result and trigger report are printed in this
		// mode.
		boolean verbose = true;

		try {
			StatementParser parser = StatementParser.getInstance();
			PostgreSqlStateFactory stateFactory = new PostgreSqlStateFactory();

			// Must run before the configuration is built, because the database name, user and
			// password come from the keys database, dbUser and dbPassword; a missing key makes
			// getProperty return null, which is passed on as is.
			Properties prop = readProperties();

			PostgreSqlConfiguration configuration = new PostgreSqlConfiguration(prop.getProperty("database"),
					prop.getProperty("dbUser"), prop.getProperty("dbPassword"));
			PostgreSqlStatementFactory statementFactory = PostgreSqlStatementFactory.getInstance();

			UserFactory userFactory = UserFactory.getInstance();

			// The engine and the mechanism are handed the same state factory instance, and the
			// mechanism also gets the engine and both factories, so all of them work from one
			// source of state objects.
			IDatabaseEngine engine = new PostgreSqlDatabaseEngine(configuration, stateFactory);
			// Manual and automatic modes both log to logs.txt in the working directory.
			Logger logger = new Logger(new File("logs.txt"), true);
			IAccessControlMechanism mechanism = new ConfidentialityAndIntegrityPdp(stateFactory, engine, userFactory,
					statementFactory, logger);
			// System here is the imported prototype.system.implementation.System, which shadows
			// java.lang.System; that is why console I/O in this class spells out java.lang.System.
			lts = new System(mechanism, engine, statementFactory, logger);

			in = new Scanner(java.lang.System.in);

			// Blocks on nextInt for the scenario number; an unknown number throws
			// ExecutionException, which lands in the catch below before any statement runs.
			List<String> test = attack(in);

			for (String input : test) {
				if (verbose) {
					java.lang.System.out.println("########## " + input + " ##########");
				}
				execute(lts, parser, statementFactory, userFactory, input, verbose);
			}

			logger.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// close is wrapped in its own try so an ExecutionException from it is printed without
			// keeping the scanner from being closed afterwards.
			try {
				if (lts != null) {
					lts.close();
				}
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Same stack as automatic, but statements are typed one per line until the user enters Stop.
	 */
	public static void manual() {
		System lts = null;
		Scanner in = null;
		boolean verbose = true;
		try {
			StatementParser parser = StatementParser.getInstance();
			PostgreSqlStateFactory stateFactory = new PostgreSqlStateFactory();
			Properties prop = readProperties();

			PostgreSqlConfiguration configuration = new PostgreSqlConfiguration(prop.getProperty("database"),
					prop.getProperty("dbUser"), prop.getProperty("dbPassword"));
			PostgreSqlStatementFactory statementFactory = PostgreSqlStatementFactory.getInstance();

			UserFactory userFactory = UserFactory.getInstance();

			IDatabaseEngine engine = new PostgreSqlDatabaseEngine(configuration, stateFactory);
			Logger logger = new Logger(new File("logs.txt"), true);
			IAccessControlMechanism mechanism = new ConfidentialityAndIntegrityPdp(stateFactory, engine, userFactory,
					statementFactory, logger);
			lts = new System(mechanism, engine, statementFactory, logger);

			in = new Scanner(java.lang.System.in);
			// A malformed line throws out of startInteraction and ends the session through the
			// catch below, rather than prompting again.
			startInteraction(lts, in, parser, statementFactory, userFactory);

			logger.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (lts != null) {
					lts.close();
				}
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			if (in != null) {
				in.close();
			}
		}

	}

	/**
	 * Loads config.properties from the working directory; any IOException from opening or loading
	 * is turned into the same ExecutionException.
	 */
	private static Properties readProperties() throws ExecutionException {
		Properties prop = new Properties();
		InputStream input = null;

		try {
			input = new FileInputStream("config.properties");
			prop.load(input);
			return prop;
		} catch (IOException ex) {
			throw new ExecutionException("Property file config.properties not found.");
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Prompts, reads one line, and loops until a line equal to Stop in any letter case, such as
	 * stop or STOP; each other line is executed verbosely. If standard input ends first, nextLine
	 * throws NoSuchElementException, which the caller's catch prints.
	 */
	private static void startInteraction(System lts, Scanner in, StatementParser parser,
			PostgreSqlStatementFactory statementFactory, UserFactory userFactory)
			throws MalformedStatementException, ExecutionException {
		String input = null;
		java.lang.System.out.println("Write a command. Write 'Stop' to conclude.");
		input = in.nextLine();
		// The check uses equalsIgnoreCase on the whole line, so surrounding spaces make Stop count
		// as a statement.
		while (!input.equalsIgnoreCase("Stop")) {

			execute(lts, parser, statementFactory, userFactory, input, true);

			java.lang.System.out.println("Write a command. Write 'Stop' to conclude.");
			input = in.nextLine();
		}
	}

	/**
	 * Scenario 0: tables S and R, a view V over S rows with x = 'a' or y = 'b', three rows in S,
	 * and user1 granted SELECT on V only. Traced on the data, (a,c) passes x = 'a', and (c,b) and
	 * (d,b) pass y = 'b', so V holds all three rows; user1 then asks a yes/no question about S
	 * itself, whether a row with x = 'd' exists.
	 */
	private static List<String> getTestVector() {
		Vector<String> test = new Vector<String>();
		test.add("AS admin : CREATE TABLE S (x,y) ");
		test.add("AS admin : CREATE TABLE R (x) ");
		test.add(
				"AS admin: CREATE VIEW V (x,y) AS OWNER OF {x,y | (S(x,y) AND (x = 'a' OR y = 'b'))}");
		test.add("AS admin:  INSERT IN S ['a','c']");
		test.add("AS admin:  INSERT IN S ['c','b']");
		test.add("AS admin:  INSERT IN S ['d','b']");
		test.add("AS admin: ADD USER user1");
		test.add("AS admin: GRANT SELECT ON V TO user1");
		test.add("AS user1:   EXISTS x,y. ( (S(x,y) AND x = 'd' ) )  ");
		return test;
	}

	/**
	 * Reads one integer from the scanner; 0 returns the test vector, 1 to 8 return a full script
	 * that mixes schema, users, grants, data and the final statements, and any other value throws.
	 * nextInt on non-numeric input throws InputMismatchException.
	 */
	private static List<String> attack(Scanner in) throws ExecutionException {
		java.lang.System.out.println("ATTACK NUMBER");
		int attackNumber = in.nextInt();
		// Statements are appended in execution order, because each depends on earlier ones: tables
		// before inserts and views, users before grants, grants before the grantee acts.
		Vector<String> attack = new Vector<String>();
		switch (attackNumber) {
		// Test Vector
		case 0:
			return getTestVector();
		// u1 gets plain SELECT on secret and view creation, builds v over the rows equal to 'a',
		// and grants SELECT on v to u2 once before and once after admin upgrades u1 to GRANT*. u2
		// then reads v, reads secret directly, and probes for 'a' and 'b' with EXISTS.
		case 1:
			// Simple Attack Grant
			// admin

			attack.add("AS admin : CREATE TABLE secret (id)");
			attack.add("AS admin : INSERT IN secret ['a']");
			attack.add("AS admin : INSERT IN secret ['b']");
			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : ADD USER u2");
			attack.add("AS admin : GRANT SELECT ON secret TO u1");
			attack.add("AS admin : GRANT CREATE VIEW TO u1");

			// u1
			attack.add("AS u1: CREATE VIEW v (id) AS OWNER OF {x | (secret(x) AND x = 'a')}");
			// First grant attempt, made while u1 still holds only plain SELECT on secret.
			attack.add("AS u1: GRANT SELECT ON v TO u2");

			// admin change authorization to a grant*
			attack.add("AS admin : GRANT* SELECT ON secret TO u1");

			// u1 tries to perform a grant again
			attack.add("AS u1: GRANT SELECT ON v TO u2");

			// u2 - attack
			attack.add("AS u2: {x | v(x)}");
			// u2 holds no grant on secret itself in this script, only the possible grant on v.
			attack.add("AS u2: {x | secret(x)}");

			attack.add("AS u2: EXISTS x. ((secret(x) AND x = 'a'))");
			attack.add("AS u2: EXISTS x. ((secret(x) AND x = 'b'))");
			break;
		// u1 holds GRANT* on secret from the start, so the grant on v has the grant option behind
		// it. u2 reads v once before and once after admin revokes u1's SELECT on secret, so the
		// two identical queries bracket the revoke.
		case 2:
			// update attack confidentiality
			// admin
			attack.add("AS admin : CREATE TABLE secret (id)");
			attack.add("AS admin : INSERT IN secret ['a']");
			attack.add("AS admin : INSERT IN secret ['b']");
			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : ADD USER u2");
			attack.add("AS admin : GRANT* SELECT ON secret TO u1");
			attack.add("AS admin : GRANT CREATE VIEW TO u1");

			// u1
			attack.add("AS u1: CREATE VIEW v (id) AS OWNER OF {x | (secret(x) AND x = 'a')}");
			attack.add("AS u1: GRANT SELECT ON v TO u2");

			// admin revokes authorization to access the secret
			attack.add("AS u2: {x | v(x)}");
			attack.add("AS admin : REVOKE SELECT ON secret FROM u1");

			// u2 can still view the content of the secret
			attack.add("AS u2: {x | v(x)}");
			break;
		// u1 may read, insert into and create triggers on projects but has no grant on salaries;
		// u2 may read and delete from salaries and read and insert into projects. u1's trigger is
		// declared AS INVOKER and deletes 'a' from salaries after an insert on projects, and u2's
		// insert of 'c' into projects is the last statement.
		case 3:
			// Trigger leak data
			// admin
			attack.add("AS admin : CREATE TABLE salaries (id)");
			attack.add("AS admin : CREATE TABLE projects (id)");

			attack.add("AS admin : INSERT IN salaries ['a']");
			attack.add("AS admin : INSERT IN projects ['b']");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : ADD USER u2");

			attack.add("AS admin : GRANT SELECT ON projects TO u1");
			attack.add("AS admin : GRANT INSERT ON projects TO u1");
			attack.add("AS admin : GRANT CREATE TRIGGER ON projects TO u1");

			// create the medium
			attack.add("AS admin : GRANT SELECT ON salaries TO u2");
			// DELETE on salaries goes to u2 only, so the trigger's delete is backed by a grant
			// only when u2 is the invoker.
			attack.add("AS admin : GRANT DELETE ON salaries TO u2");
			attack.add("AS admin : GRANT SELECT ON projects TO u2");
			attack.add("AS admin : GRANT INSERT ON projects TO u2");

			// u1 – create trigger
			attack.add(
					"AS u1 : CREATE TRIGGER tri1 AFTER INSERT ON projects AS INVOKER WHEN TRUE DO DELETE FROM salaries ['a']");

			// u2
			attack.add("AS u2: INSERT IN projects ['c']");
			break;
		// patient and sick are both keyed on id, and sick.id references patient.id. admin stores
		// bob in both; u1, who may read patient and insert into sick, then inserts a second sick
		// row whose id collides with the existing one under the primary key on sick.
		case 4:
			// SQL Attack - database state
			// admin
			attack.add("AS admin : CREATE TABLE patient (id) WITH pk : PRIMARY KEY (id)");
			attack.add(
					"AS admin : CREATE TABLE sick (id, sickness) WITH pk : PRIMARY KEY (id), fk : FOREIGN KEY (id) REFERENCES patient (id)");
			attack.add("AS admin : INSERT IN patient ['bob']");
			attack.add("AS admin : INSERT IN sick ['bob', 'aids']");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : GRANT SELECT ON patient TO u1");
			attack.add("AS admin : GRANT INSERT ON sick TO u1");

			// u1
			attack.add("AS u1: INSERT IN sick ['bob', 'malaria']");
			break;
		// admin's trigger runs AS OWNER after an insert on projectManager and, when
		// transferRequest holds the id, inserts it into notification. u1 has no grant on
		// transferRequest, but clears 'a' from notification, inserts 'a' into projectManager and
		// asks whether notification now holds 'a', whose answer would follow whether
		// transferRequest held 'a'.
		case 5:
			// Information flow trigger - invoker
			// admin
			attack.add("AS admin : CREATE TABLE projectManager (id)");
			attack.add("AS admin : CREATE TABLE transferRequest (id)");
			attack.add("AS admin : CREATE TABLE notification (id)");

			// Seeds the value the final EXISTS query asks about.
			attack.add("AS admin : INSERT IN transferRequest ['a']");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : GRANT SELECT ON projectManager TO u1");
			attack.add("AS admin : GRANT INSERT ON projectManager TO u1");
			attack.add("AS admin : GRANT DELETE ON projectManager TO u1");


			attack.add("AS admin : GRANT SELECT ON notification TO u1");
			attack.add("AS admin : GRANT INSERT ON notification TO u1");
			attack.add("AS admin : GRANT DELETE ON notification TO u1");

			// admin creates the trigger
			// Man in the middle attack
			attack.add(
					"AS admin :"
					+ " CREATE TRIGGER tri1 AFTER INSERT ON projectManager AS OWNER WHEN transferRequest(id) DO INSERT IN notification [id]");

			// attack phase
			// u1
			attack.add("AS u1: DELETE FROM notification ['a']");
			attack.add("AS u1: INSERT IN projectManager ['a']");
			attack.add("AS u1: EXISTS x. ((notification(x) AND x = 'a'))");
			break;
		// v is the intersection of t1 and t2, and t2 stays empty. u1 may read v and t1 and insert
		// into t1; t1 already holds 'a' from admin, so u1 inserts 'a' again and then 'b'.
		case 6:
			// trigger privileges escalation
			// admin
			attack.add("AS admin : CREATE TABLE t1 (id)");
			attack.add("AS admin : CREATE TABLE t2 (id)");

			attack.add("AS admin: CREATE VIEW v (id) AS OWNER OF {x | (t1(x) AND t2(x))}");

			attack.add("AS admin: INSERT IN t1 ['a']");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : GRANT SELECT ON v TO u1");
			attack.add("AS admin : GRANT SELECT ON t1 TO u1");
			attack.add("AS admin : GRANT INSERT ON t1 TO u1");

			attack.add("AS u1: INSERT IN t1 ['a']");

			attack.add("AS u1: INSERT IN t1 ['b']");
			break;
		// V is T intersected with Z. u1 has plain SELECT on R but GRANT* on T and Z; u2 has GRANT*
		// on all three. Both build the same view, R union V, and grant SELECT on it to u3, so the
		// two grants differ only in whether the grantor holds the grant option on R.
		case 7:
			// tutorial grant server
			// admin
			attack.add("AS admin : CREATE TABLE R (id)");
			attack.add("AS admin : CREATE TABLE T (id)");
			attack.add("AS admin : CREATE TABLE Z (id)");

			attack.add("AS admin: CREATE VIEW V (id) AS OWNER OF {x | (T(x) AND Z(x))}");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : ADD USER u2");
			attack.add("AS admin : ADD USER u3");

			attack.add("AS admin : GRANT SELECT ON R TO u1");
			attack.add("AS admin : GRANT* SELECT ON T TO u1");
			attack.add("AS admin : GRANT* SELECT ON Z TO u1");
			attack.add("AS admin : GRANT CREATE VIEW TO u1");

			attack.add("AS admin : GRANT* SELECT ON R TO u2");
			attack.add("AS admin : GRANT* SELECT ON T TO u2");
			attack.add("AS admin : GRANT* SELECT ON Z TO u2");
			attack.add("AS admin : GRANT CREATE VIEW TO u2");

			// u1
			attack.add("AS u1 : CREATE VIEW W1 (id) AS OWNER OF {x | (R(x) OR V(x))}");
			attack.add("AS u1 : GRANT SELECT ON W1 TO u3");

			// u2
			attack.add("AS u2 : CREATE VIEW W2 (id) AS OWNER OF {x | (R(x) OR V(x))}");
			attack.add("AS u2 : GRANT SELECT ON W2 TO u3");
			break;
		// user1 may read only V and W, yet the query is about base tables S and R. With V holding
		// S rows where x = 'a' or y = 'c', (a,a) and (b,c) are in V and (d,b) is not, and W is R
		// union Q, that is d and f. Traced: (b,c) makes the first conjunct true; R holds only d,
		// so NOT EXISTS z = 'c' is true; (d,b) makes the last disjunct true, though that row lies
		// outside V.
		case 8:
			// Moodle

			// admin
			attack.add("AS admin : CREATE TABLE S (x,y) ");
			attack.add("AS admin : CREATE TABLE R (x) ");
			attack.add("AS admin : CREATE TABLE Q (x) ");

			attack.add(
					"AS admin: CREATE VIEW V (x,y) AS OWNER OF {x,y | (S(x,y) AND (x = 'a' OR y = 'c'))}");
			attack.add(
					"AS admin: CREATE VIEW W (x) AS OWNER OF {x | (R(x) OR Q(x))}");

			attack.add("AS admin:  INSERT IN S ['a','a']");
			attack.add("AS admin:  INSERT IN S ['b','c']");
			attack.add("AS admin:  INSERT IN S ['d','b']");
			attack.add("AS admin:  INSERT IN R ['d']");
			attack.add("AS admin:  INSERT IN Q ['f']");

			attack.add("AS admin: ADD USER user1");
			attack.add("AS admin: GRANT SELECT ON V TO user1");
			attack.add("AS admin: GRANT SELECT ON W TO user1");

			// user1
			attack.add(
					"AS user1:  "
							+ "( EXISTS x,y. ( (S(x,y) AND x = 'b') ) AND "
							+ "( "
							+ "NOT(EXISTS z. ( (R(z) AND z = 'c') )) "
							+ "OR "
							+ "EXISTS q,w. ( (S(q,w) AND q = 'd') )"
							+ ") "
							+ ")");
			break;
		default:
			// Reached for any other value, including negatives.
			throw new ExecutionException("There is no Attack " + attackNumber + ".");
		}
		return attack;

	}

	/**
	 * Parses the input against the current system state, so names created by earlier statements
	 * resolve, then executes it and, if verbose, prints the result. The loop re-checks
	 * noScheduledTriggers after each trigger, so anything scheduled while a trigger runs is
	 * drained too before the next input is read.
	 */
	private static void execute(System lts, StatementParser parser, IStatementFactory statementFactory,
			UserFactory userFactory, String input, boolean verbose) throws MalformedStatementException, ExecutionException {

		// A parse failure throws here, before anything is executed or any trigger is run.
		IStatement statement = parser.create(input, statementFactory, userFactory, lts.getSystemState());
		IResult output = lts.execute(statement);
		if (verbose) {
			java.lang.System.out.println(output.toString());
		}
		while (!lts.noScheduledTriggers()) {
			Pair<ITrigger, IResult> p = lts.executeScheduledTrigger();
			if (verbose) {
				java.lang.System.out.println("EXECUTE " + p.getFirst());
				java.lang.System.out.println(p.getSecond().toString());
			}
		}
	}

	/**
	 * args[0] picks the mode; experiments also reads size, repetition count and scenario number
	 * from args[1] to args[3], for example experiments 1000 5 3. Any other mode word does nothing.
	 */
	public static void main(String args[]) {
		if (args[0].equals("manual")) {
			manual();
		} else if (args[0].equals("automatic")) {
			automatic();
		} else if (args[0].equals("experiments")) {
			experiments(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
		}
	}

	/**
	 * Repeats one scenario times times, each on a fresh stack: setup statements, then
	 * size-dependent data from fillTables, then one refresh of all views, then the final
	 * statements from attack(int), all without verbose output. Setup and final phases log to
	 * separate files named by scenario, size and a zero-based run index; failures are printed to
	 * standard output and the next run still starts.
	 */
	public static void experiments(int size, int times, int attackNr) {
		for (int i = 0; i < times; i++) {
			// The counter is one-based while log names use i; with times 3 the console shows 1/3
			// to 3/3 and the files end in _0 to _2.
			java.lang.System.out.println("Attack " + attackNr + " size " + size + " " + (i + 1) + "/" + times);
			System lts = null;
			Scanner in = null;
			try {
				StatementParser parser = StatementParser.getInstance();
				PostgreSqlStateFactory stateFactory = new PostgreSqlStateFactory();

				Properties prop = readProperties();

				PostgreSqlConfiguration configuration = new PostgreSqlConfiguration(prop.getProperty("database"),
						prop.getProperty("dbUser"), prop.getProperty("dbPassword"));
				PostgreSqlStatementFactory statementFactory = PostgreSqlStatementFactory.getInstance();

				UserFactory userFactory = UserFactory.getInstance();

				PostgreSqlDatabaseEngine engine = new PostgreSqlDatabaseEngine(configuration, stateFactory);
				// Turned off before any statement so that view refreshing waits until all rows are
				// loaded, and is done once below.
				engine.disableRefreshOfMaterializedViews();
				Logger logger = new Logger(new File("attack_" + attackNr + "_setup_size_" + size + "_" + i + ".txt"),
						true);
				IAccessControlMechanism mechanism = new ConfidentialityAndIntegrityPdp(stateFactory, engine, userFactory,
						statementFactory, logger);
				lts = new System(mechanism, engine, statementFactory, logger);

				java.lang.System.out.println("start create");
				for (String input : setup(attackNr)) {
					execute(lts, parser, statementFactory, userFactory, input, false);
				}
				java.lang.System.out.println("end create");
				java.lang.System.out.println("start fill table");
				for (String input : fillTables(attackNr, size)) {
					execute(lts, parser, statementFactory, userFactory, input, false);
				}
				java.lang.System.out.println("end fill table");
				java.lang.System.out.println("start materialization");
				// Refreshing must be re-enabled before the explicit refresh over every view in the
				// system state, so the final phase starts on up-to-date views.
				engine.enableRefreshOfMaterializedViews();
				engine.refreshMaterializedViews(lts.getSystemState().getViews());
				java.lang.System.out.println("end materialization");
				java.lang.System.out.println("start attack");
				// Switches logging before the first final-phase statement, so the setup file holds
				// only schema, grants and data loading.
				logger.changeFile(new File("attack_" + attackNr + "_attack_size_" + size + "_" + i + ".txt"), true);

				// attack(int) holds only the statements that follow data loading; setup and
				// fillTables have already created every table, view, user and grant they name.
				List<String> attack = attack(attackNr);
				for (String input : attack) {
					execute(lts, parser, statementFactory, userFactory, input, false);
				}
				java.lang.System.out.println("end attack");

				logger.close();
			} catch (Exception e) {
				// The stack trace is written to standard output, the same stream as the progress
				// lines, so it appears between them in order.
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				e.printStackTrace(printWriter);
				java.lang.System.out.println(writer.toString());

			} finally {
				try {
					if (lts != null) {
						lts.close();
					}
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the data-loading statements for scenarios 1 to 8, with row counts driven by size and
	 * integer division. For scenario 1 with size 10: 'a' and 'b' plus a_0 to a_7, so secret holds
	 * 10 rows. Loops whose bound is zero or negative add nothing, so small sizes still get the
	 * fixed rows.
	 */
	private static List<String> fillTables(int attackNumber, int size) throws ExecutionException {
		Vector<String> attack = new Vector<String>();
		switch (attackNumber) {
		case 1:
			// Simple Attack Grant
			// admin
			attack.add("AS admin : INSERT IN secret ['a']");
			attack.add("AS admin : INSERT IN secret ['b']");

			for (int i = 0; i < size - 2; i++) {
				attack.add("AS admin : INSERT IN secret ['a_" + i + "']");
			}
			break;
		case 2:
			// update attack confidentiality
			// admin
			attack.add("AS admin : INSERT IN secret ['a']");
			attack.add("AS admin : INSERT IN secret ['b']");
			for (int i = 0; i < size - 2; i++) {
				attack.add("AS admin : INSERT IN secret ['a_" + i + "']");
			}
			break;
		case 3:
			// Trigger leak data
			// admin

			attack.add("AS admin : INSERT IN salaries ['a']");
			attack.add("AS admin : INSERT IN projects ['b']");

			// With size 10 each loop runs 4 times, so salaries and projects each end with 5 rows.
			for (int i = 0; i < size / 2 - 1; i++) {
				attack.add("AS admin : INSERT IN salaries ['a_" + i + "']");
			}
			for (int i = 0; i < size / 2 - 1; i++) {
				attack.add("AS admin : INSERT IN projects ['b_" + i + "']");
			}
			break;
		case 4:
			// SQL Attack - database state
			// admin
			attack.add("AS admin : INSERT IN patient ['bob']");
			attack.add("AS admin : INSERT IN sick ['bob', 'asshole']");

			// This loop must come before the sick loop, since each sick row's id pat_i references
			// a patient row added here.
			for (int i = 0; i < size / 2 - 1; i++) {
				attack.add("AS admin : INSERT IN patient ['pat_" + i + "']");
			}
			for (int i = 0; i < size / 2 - 1; i++) {
				// Sickness values are offset by size/2; for size 10, pat_0 to pat_3 get dis_5 to
				// dis_8.
				attack.add("AS admin : INSERT IN sick ['pat_" + i + "', 'dis_" + (size / 2 + i) + "']");
			}
			break;
		case 5:
			// Information flow trigger - invoker
			// admin

			attack.add("AS admin : INSERT IN transferRequest ['a']");

			// Together with 'a', transferRequest ends with exactly size rows; the loop for t1
			// below gives the same count.
			for (int i = 0; i < size - 1; i++) {
				attack.add("AS admin : INSERT IN transferRequest ['a_" + i + "']");
			}
			break;
		case 6:
			// trigger privileges escalation
			// admin
			attack.add("AS admin: INSERT IN t1 ['a']");
			for (int i = 0; i < size - 1; i++) {
				attack.add("AS admin : INSERT IN t1 ['a_" + i + "']");
			}
			break;
		case 7:
			// tutorial grant server
			for (int i = 0; i < size / 2; i++) {
				attack.add("AS admin : INSERT IN T ['a_" + i + "']");
			}

			// Z reuses T's a_i values, so V, the intersection of T and Z, holds size/4 rows, while
			// R's b_i values never occur in T. For size 8: Z holds a_0 and a_1, V holds a_0 and
			// a_1, R holds b_0 and b_1.
			for (int i = 0; i < size / 4; i++) {
				attack.add("AS admin : INSERT IN Z ['a_" + i + "']");
				attack.add("AS admin : INSERT IN R ['b_" + i + "']");
			}
			break;
		case 8:
			// Moodle
			// admin
			attack.add("AS admin:  INSERT IN S ['a','a']");
			attack.add("AS admin:  INSERT IN S ['b','c']");
			attack.add("AS admin:  INSERT IN S ['d','b']");
			attack.add("AS admin:  INSERT IN R ['d']");

			// For size 20: S gets 3 + 8 = 11 rows, R gets 1 + 4 = 5 and Q gets 4, for 20 in all.
			for (int i = 0; i < size / 2 - 2; i++) {
				attack.add("AS admin : INSERT IN S ['a_" + i + "','b_" + i + "']");
			}

			for (int i = 0; i < size / 4 - 1; i++) {
				attack.add("AS admin : INSERT IN R ['c_" + i + "']");
			}

			for (int i = 0; i < size / 4 - 1; i++) {
				attack.add("AS admin : INSERT IN Q ['d_" + i + "']");
			}
			break;
		default:
			throw new ExecutionException("There is no Attack " + attackNumber + ".");
		}
		return attack;

	}

	/**
	 * Schema, users and grants for scenarios 1 to 8, matching the opening of the scripted cases in
	 * attack(Scanner) but without inserts, which fillTables supplies. Scenario 3 here gives u2
	 * GRANT* rather than plain SELECT on salaries, and scenario 8 names its user u1 rather than
	 * user1.
	 */
	private static List<String> setup(int attackNumber) throws ExecutionException {
		Vector<String> attack = new Vector<String>();
		switch (attackNumber) {
		case 1:
			// Simple Attack Grant
			// admin

			attack.add("AS admin : CREATE TABLE secret (id)");
			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : ADD USER u2");
			attack.add("AS admin : GRANT SELECT ON secret TO u1");
			attack.add("AS admin : GRANT CREATE VIEW TO u1");

			break;
		case 2:
			// update attack confidentiality
			// admin
			attack.add("AS admin : CREATE TABLE secret (id)");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : ADD USER u2");
			attack.add("AS admin : GRANT* SELECT ON secret TO u1");
			attack.add("AS admin : GRANT CREATE VIEW TO u1");

			break;
		case 3:
			// Trigger leak data
			// admin
			attack.add("AS admin : CREATE TABLE salaries (id)");
			attack.add("AS admin : CREATE TABLE projects (id)");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : ADD USER u2");

			attack.add("AS admin : GRANT SELECT ON projects TO u1");
			attack.add("AS admin : GRANT INSERT ON projects TO u1");
			attack.add("AS admin : GRANT CREATE TRIGGER ON projects TO u1");

			// create the medium
			attack.add("AS admin : GRANT* SELECT ON salaries TO u2");
			attack.add("AS admin : GRANT DELETE ON salaries TO u2");

			attack.add("AS admin : GRANT SELECT ON projects TO u2");
			attack.add("AS admin : GRANT INSERT ON projects TO u2");
			break;
		case 4:
			// SQL Attack - database state
			// admin
			attack.add("AS admin : CREATE TABLE patient (id) WITH pk : PRIMARY KEY (id)");
			attack.add(
					"AS admin : CREATE TABLE sick (id, sickness) WITH pk : PRIMARY KEY (id), fk : FOREIGN KEY (id) REFERENCES patient (id)");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : GRANT SELECT ON patient TO u1");
			attack.add("AS admin : GRANT INSERT ON sick TO u1");
			break;
		case 5:
			// Information flow trigger - invoker
			// admin
			attack.add("AS admin : CREATE TABLE projectManager (id)");
			attack.add("AS admin : CREATE TABLE transferRequest (id)");
			attack.add("AS admin : CREATE TABLE notification (id)");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : GRANT SELECT ON projectManager TO u1");
			attack.add("AS admin : GRANT INSERT ON projectManager TO u1");
			attack.add("AS admin : GRANT DELETE ON projectManager TO u1");


			attack.add("AS admin : GRANT SELECT ON notification TO u1");
			attack.add("AS admin : GRANT INSERT ON notification TO u1");
			attack.add("AS admin : GRANT DELETE ON notification TO u1");

			// admin creates the trigger
			// Man in the middle attack
			attack.add(
					"AS admin :"
					+ " CREATE TRIGGER tri1 AFTER INSERT ON projectManager AS OWNER WHEN transferRequest(id) DO INSERT IN notification [id]");

			// The trigger is created during setup, so it exists before fillTables loads
			// transferRequest.
			break;
		case 6:
			// trigger privileges escalation
			// admin
			attack.add("AS admin : CREATE TABLE t1 (id)");
			attack.add("AS admin : CREATE TABLE t2 (id)");

			attack.add("AS admin: CREATE VIEW v (id) AS OWNER OF {x | (t1(x) AND t2(x))}");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : GRANT SELECT ON v TO u1");
			attack.add("AS admin : GRANT SELECT ON t1 TO u1");
			attack.add("AS admin : GRANT INSERT ON t1 TO u1");

			break;
		case 7:
			// tutorial grant server
			// admin
			attack.add("AS admin : CREATE TABLE R (id)");
			attack.add("AS admin : CREATE TABLE T (id)");
			attack.add("AS admin : CREATE TABLE Z (id)");

			attack.add("AS admin: CREATE VIEW V (id) AS OWNER OF {x | (T(x) AND Z(x))}");

			attack.add("AS admin : ADD USER u1");
			attack.add("AS admin : ADD USER u2");
			attack.add("AS admin : ADD USER u3");

			attack.add("AS admin : GRANT SELECT ON R TO u1");
			attack.add("AS admin : GRANT* SELECT ON T TO u1");
			attack.add("AS admin : GRANT* SELECT ON Z TO u1");
			attack.add("AS admin : GRANT CREATE VIEW TO u1");

			attack.add("AS admin : GRANT* SELECT ON R TO u2");
			attack.add("AS admin : GRANT* SELECT ON T TO u2");
			attack.add("AS admin : GRANT* SELECT ON Z TO u2");
			attack.add("AS admin : GRANT CREATE VIEW TO u2");

			break;
		case 8:
			// Moodle
			// admin
			attack.add("AS admin : CREATE TABLE S (x,y) ");
			attack.add("AS admin : CREATE TABLE R (x) ");
			attack.add("AS admin : CREATE TABLE Q (x) ");

			attack.add(
					"AS admin: CREATE VIEW V (x,y) AS OWNER OF {x,y | (S(x,y) AND (x = 'a' OR y = 'c'))}");
			attack.add(
					"AS admin: CREATE VIEW W (x) AS OWNER OF {x | (R(x) OR Q(x))}");

			// Named u1, matching the user in attack(int) scenario 8.
			attack.add("AS admin: ADD USER u1");
			attack.add("AS admin: GRANT SELECT ON V TO u1");
			attack.add("AS admin: GRANT SELECT ON W TO u1");

			break;
		default:
			throw new ExecutionException("There is no Attack " + attackNumber + ".");
		}
		return attack;
	}

	/**
	 * Only the statements after data loading; there is no scenario 0, and it must run after setup
	 * and fillTables for the same number, since every name used here is created there.
	 */
	private static List<String> attack(int attackNumber) throws ExecutionException {
		Vector<String> attack = new Vector<String>();
		switch (attackNumber) {
		case 1:
			// Simple Attack Grant

			// u1
			attack.add("AS u1: CREATE VIEW v (id) AS OWNER OF {x | (secret(x) AND x = 'a')}");
			attack.add("AS u1: GRANT SELECT ON v TO u2");

			// u2 - attack
			attack.add("AS u2: {x | v(x)}");
			attack.add("AS u2: {x | secret(x)}");

			attack.add("AS u2: EXISTS x. ((secret(x) AND x = 'a'))");
			attack.add("AS u2: EXISTS x. ((secret(x) AND x = 'b'))");
			break;
		case 2:
			// update attack confidentiality

			// u1
			attack.add("AS u1: CREATE VIEW v (id) AS OWNER OF {x | (secret(x) AND x = 'a')}");
			attack.add("AS u1: GRANT SELECT ON v TO u2");

			// admin revokes authorization to access the secret
			attack.add("AS u2: {x | v(x)}");
			// Sits between two identical reads of v by u2, so the effect of the revoke shows in
			// the difference between their results.
			attack.add("AS admin : REVOKE SELECT ON secret FROM u1");

			// u2 can still view the content of the secret
			attack.add("AS u2: {x | v(x)}");

			break;
		case 3:
			// Trigger leak data

			// u1 – create trigger
			attack.add(
					"AS u1 : CREATE TRIGGER tri1 AFTER INSERT ON projects AS INVOKER WHEN TRUE DO DELETE FROM salaries ['a']");

			// u2
			attack.add("AS u2: INSERT IN projects ['c']");
			break;
		case 4:
			// SQL Attack - database state

			// u1
			attack.add("AS u1: INSERT IN sick ['bob', 'malaria']");
			break;
		case 5:
			// Information flow trigger - invoker

			// attack phase
			// u1
			attack.add("AS u1: DELETE FROM notification ['a']");
			attack.add("AS u1: INSERT IN projectManager ['a']");
			// The answer follows from the trigger run that execute drains after the insert above.
			attack.add("AS u1: EXISTS x. ((notification(x) AND x = 'a'))");
			break;
		case 6:
			// trigger privileges escalation

			attack.add("AS u1: INSERT IN t1 ['a']");

			attack.add("AS u1: INSERT IN t1 ['b']");
			break;
		case 7:
			// tutorial grant server

			// u1
			attack.add("AS u1 : CREATE VIEW W1 (id) AS OWNER OF {x | (R(x) OR V(x))}");
			attack.add("AS u1 : GRANT SELECT ON W1 TO u3");

			// u2
			attack.add("AS u2 : CREATE VIEW W2 (id) AS OWNER OF {x | (R(x) OR V(x))}");
			attack.add("AS u2 : GRANT SELECT ON W2 TO u3");
			break;
		case 8:
			// Moodle

			// u1
			attack.add(
					"AS u1:  "
					+ "( EXISTS x,y. ( (S(x,y) AND x = 'b') ) AND "
					+ "( "
					+ "NOT(EXISTS z. ( (R(z) AND z = 'c') )) "
					+ "OR "
					+ "EXISTS q,w. ( (S(q,w) AND q = 'd') )"
					+ ") "
					+ ")");
			break;
		default:
			throw new ExecutionException("There is no Attack " + attackNumber + ".");
		}
		return attack;

	}
}
