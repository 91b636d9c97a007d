/*
 * Types each kind of statement into manual mode and checks chosen items of the output: constraint
 * violations, deletes under foreign keys, view refresh, trigger rollback, grant and revoke chains,
 * and what queries may see. TRUE and FALSE are what a query prints when it runs without exception
 * and does or does not find an answer.
 */
package prototype;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static prototype.SimulatorRun.allowed;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Each kind of statement, typed in manual mode; item i of a run is what statement i printed.
 */
class StatementsTest {

	private static final String TRUE = "Result: true Exception: false";
	private static final String FALSE = "Result: false Exception: false";

	@Test
	void constraintViolationsAreReportedAndTheSessionGoesOn() throws Exception {
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE patient (id, name) WITH pk : PRIMARY KEY (id)",
				"AS admin : CREATE TABLE card (id, code) WITH uq : UNIQUE (code), fk : FOREIGN KEY (id) REFERENCES patient (id)",
				"AS admin : INSERT IN patient ['bob', 'Bob']",
				"AS admin : INSERT IN patient ['ann', 'Ann']",
				"AS admin : INSERT IN card ['bob', 'c1']",
				"AS admin : INSERT IN patient ['bob', 'Robert']",
				"AS admin : INSERT IN card ['eve', 'c2']",
				"AS admin : INSERT IN card ['ann', 'c1']",
				"AS admin : EXISTS x,y. ((card(x,y) AND x = 'bob'))");
		// Items 5 to 7 break, in turn, the primary key of patient (a second 'bob'), the foreign
		// key ('eve' has no patient) and the unique code ('c1' again). Each is reported as an
		// exception rather than a denial, and the session goes on.
		assertTrue(out.get(4).contains(TRUE));
		for (int i = 5; i <= 7; i++) {
			assertTrue(out.get(i).contains("Result: false Exception: true Explanation: "), out.get(i));
		}
		// The final query still finds bob's card, so the failed inserts left the earlier row in
		// place.
		assertTrue(out.get(8).contains(TRUE));
		// the log names each table with its constraints
		String log = new String(Files.readAllBytes(Paths.get("logs.txt")));
		// The logged constraint name joins the table name and the declared name pk, giving
		// patientpk.
		assertTrue(log.contains("TABLE patient (id, name) OWNED BY admin, patientpk: PK(id)"));
	}

	@Test
	void deletesFromAReferencedTableAreDecidedOnTheReferencingRows() {
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE person (id, name) WITH pk : PRIMARY KEY (id)",
				"AS admin : CREATE TABLE badge (pid, code) WITH fk : FOREIGN KEY (pid) REFERENCES person (id)",
				"AS admin : INSERT IN person ['ann', 'Ann']",
				"AS admin : ADD USER u1",
				"AS admin : GRANT SELECT ON person TO u1",
				"AS admin : GRANT SELECT ON badge TO u1",
				"AS admin : GRANT DELETE ON person TO u1",
				"AS u1 : DELETE FROM person ['ann', 'Ann']");
		// u1 holds SELECT on badge as well as SELECT and DELETE on person; no badge row references
		// 'ann', and the delete is allowed and succeeds.
		assertTrue(allowed(out.get(7)));
		assertTrue(out.get(7).contains(TRUE));
	}

	@Test
	void viewsAnswerFromFreshData() {
		// A chain of views, each over the one before: all are refreshed after each update
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE base (x)",
				"AS admin : CREATE VIEW V1 (x) AS OWNER OF {x | base(x)}",
				"AS admin : CREATE VIEW V2 (x) AS OWNER OF {x | V1(x)}",
				"AS admin : CREATE VIEW V3 (x) AS OWNER OF {x | V2(x)}",
				"AS admin : CREATE VIEW V4 (x) AS OWNER OF {x | V3(x)}",
				"AS admin : INSERT IN base ['a']",
				"AS admin : EXISTS x. ((V4(x) AND x = 'a'))",
				"AS admin : DELETE FROM base ['a']",
				"AS admin : EXISTS x. ((V4(x) AND x = 'a'))");
		// 'a' is found through four stacked views after the insert and is gone after the delete,
		// so every view in the chain saw both changes.
		assertTrue(out.get(6).contains(TRUE));
		assertTrue(out.get(8).contains(FALSE));
	}

	@Test
	void triggersRunAuthorizedActionsAndRollBackDeniedOnes() {
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE orders (id)",
				"AS admin : CREATE TABLE audit (id)",
				"AS admin : ADD USER u1",
				"AS admin : GRANT SELECT ON orders TO u1",
				"AS admin : GRANT DELETE ON orders TO u1",
				"AS admin : CREATE TRIGGER logIt AFTER INSERT ON orders AS OWNER WHEN TRUE DO INSERT IN audit [id]",
				"AS admin : CREATE TRIGGER unlog AFTER DELETE ON orders AS INVOKER WHEN TRUE DO DELETE FROM audit [id]",
				"AS admin : INSERT IN orders ['o1']",
				"AS admin : EXISTS x. ((audit(x) AND x = 'o1'))",
				"AS u1 : DELETE FROM orders ['o1']",
				"AS admin : EXISTS x. ((orders(x) AND x = 'o1'))",
				"AS admin : DELETE FROM orders ['o1']",
				"AS admin : EXISTS x. ((audit(x) AND x = 'o1'))");
		// logIt runs as its owner, so the admin's insert copies 'o1' into audit, as item 8 shows.
		assertTrue(out.get(7).contains("EXECUTE TRIGGER logIt"));
		assertTrue(out.get(8).contains(TRUE));
		// u1 may delete orders but not audit rows: the action is denied and the delete undone
		assertTrue(allowed(out.get(9)));
		assertTrue(out.get(9).contains("ACTION: Acc.Ctrl.: false"));
		assertTrue(out.get(10).contains(TRUE));
		// The admin's own delete fires unlog with admin privileges, so the action succeeds and
		// item 12 finds no 'o1' in audit.
		assertTrue(out.get(11).contains("EXECUTE TRIGGER unlog"));
		assertTrue(out.get(12).contains(FALSE));
	}

	@Test
	void aTriggerConditionKeepsItsBoundVariables() {
		// the condition binds a name that is also a field of the table the trigger watches
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE orders (id)",
				"AS admin : CREATE TABLE audit (id)",
				"AS admin : INSERT IN audit ['a']",
				"AS admin : CREATE TRIGGER logIt AFTER INSERT ON orders AS OWNER WHEN EXISTS id. (audit(id)) DO INSERT IN audit [id]",
				"AS admin : INSERT IN orders ['o1']",
				"AS admin : EXISTS x. ((audit(x) AND x = 'o1'))");
		// Inside the condition, id is the variable bound by EXISTS and ranges over audit, which
		// already holds 'a'. The condition therefore holds even though 'o1' is not in audit.
		assertTrue(out.get(4).contains("CONDITION: Result: true"));
		assertTrue(out.get(5).contains(TRUE));
	}

	@Test
	void updatesNeedThePrivilege() {
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE item (id)",
				"AS admin : INSERT IN item ['a']",
				"AS admin : ADD USER u1",
				"AS admin : ADD USER u2",
				"AS admin : GRANT SELECT ON item TO u1",
				"AS admin : GRANT INSERT ON item TO u1",
				"AS admin : GRANT DELETE ON item TO u1",
				"AS admin : GRANT SELECT ON item TO u2",
				"AS u1 : INSERT IN item ['b']",
				"AS u1 : DELETE FROM item ['a']",
				"AS u2 : INSERT IN item ['c']",
				"AS u2 : DELETE FROM item ['b']");
		// u1 holds INSERT and DELETE on item and is allowed both; u2 holds only SELECT and is
		// denied both.
		assertTrue(allowed(out.get(8)));
		assertTrue(allowed(out.get(9)));
		assertFalse(allowed(out.get(10)));
		assertFalse(allowed(out.get(11)));
	}

	@Test
	void grantsNeedTheGrantOptionAndRevokesCascade() {
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE doc (id)",
				"AS admin : ADD USER u1",
				"AS admin : ADD USER u2",
				"AS admin : ADD USER u3",
				"AS admin : GRANT* SELECT ON doc TO u1",
				"AS u1 : GRANT SELECT ON doc TO u2",
				"AS u2 : GRANT SELECT ON doc TO u3",
				"AS u2 : {x | doc(x)}",
				"AS admin : REVOKE SELECT ON doc FROM u1",
				"AS u2 : {x | doc(x)}",
				"AS admin : GRANT* SELECT ON doc TO u1",
				"AS u1 : GRANT SELECT ON doc TO u2",
				"AS u1 : REVOKE SELECT ON doc FROM u2",
				"AS u2 : {x | doc(x)}");
		// u1's grant passes on the grant option; u2 has no option, so its grant to u3 is denied
		// while its read is allowed.
		assertTrue(allowed(out.get(5)));
		assertFalse(allowed(out.get(6)));
		assertTrue(allowed(out.get(7)));
		// Revoking from u1 cascades: u2's privilege, which rested on u1's grant alone, is gone at
		// item 9.
		assertTrue(allowed(out.get(8)));
		assertFalse(allowed(out.get(9)));
		// a user's revoke of their own grant takes it away, though they still hold the privilege
		assertTrue(allowed(out.get(12)));
		assertFalse(allowed(out.get(13)));
	}

	@Test
	void grantsThatSupportEachOtherGiveNoSupportOfTheirOwn() {
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE doc (id)",
				"AS admin : ADD USER u1",
				"AS admin : ADD USER u2",
				"AS admin : ADD USER u3",
				"AS admin : GRANT* SELECT ON doc TO u1",
				"AS u1 : GRANT* SELECT ON doc TO u2",
				"AS u2 : GRANT* SELECT ON doc TO u1",
				"AS u2 : GRANT SELECT ON doc TO u3");
		// u2's grant to u3 is allowed, since u2's option also traces back through u1 to the
		// admin's grant.
		assertTrue(allowed(out.get(7)));
	}

	@Test
	void queriesSeeOnlyWhatTheUserMaySee() {
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE pub (x)",
				"AS admin : CREATE TABLE hidden (x)",
				"AS admin : CREATE TABLE empty (x)",
				"AS admin : INSERT IN pub ['a']",
				"AS admin : INSERT IN hidden ['h']",
				"AS admin : ADD USER u1",
				"AS admin : GRANT SELECT ON pub TO u1",
				"AS admin : GRANT SELECT ON empty TO u1",
				"AS u1 : EXISTS x. (pub(x))",
				"AS u1 : {x | empty(x)}",
				"AS u1 : EXISTS x. ((pub(x) AND x = 'a'))",
				"AS u1 : EXISTS x. (hidden(x))",
				"AS u1 : {x | hidden(x)}",
				"AS u1 : EXISTS x. ((pub(x) AND TRUE))",
				"AS u1 : {x | EXISTS y. ((pub(x) AND pub(y) AND EXISTS x. (empty(x))))}");
		// Granted tables answer: pub is true and empty gives an empty set. Items 11 and 12 touch
		// the ungranted table hidden and are denied, whether asked as yes or no or as a set.
		assertTrue(out.get(8).contains(TRUE));
		assertTrue(out.get(9).contains("Result is Empty: true Exception: false"));
		assertTrue(out.get(10).contains(TRUE));
		assertFalse(allowed(out.get(11)));
		assertFalse(allowed(out.get(12)));
		// A conjunct of TRUE leaves the answer unchanged.
		assertTrue(out.get(13).contains(TRUE));
		// a bound name that is also an output variable is refused, which ends the session
		assertTrue(out.get(14).contains("declares the same variable identifier more than once"));
	}

	@Test
	void updateByAReaderOfAViewOverAnOwnerViewIsDecidedByTheReducedPolicy() {
		List<String> out = SimulatorRun.manual(
				"AS admin : CREATE TABLE salary (x)",
				"AS admin : CREATE TABLE note (x)",
				"AS admin : CREATE VIEW V (x) AS OWNER OF {x | salary(x)}",
				"AS admin : CREATE VIEW W (x) AS OWNER OF {x | V(x)}",
				"AS admin : ADD USER u1",
				"AS admin : GRANT SELECT ON W TO u1",
				"AS admin : GRANT SELECT ON note TO u1",
				"AS admin : GRANT INSERT ON note TO u1",
				"AS u1 : INSERT IN note ['n']",
				"AS u1 : EXISTS x. (note(x))");
		// no set of tables determines W, and W is not secure under u1's table grants alone
		assertFalse(allowed(out.get(8)));
		// The denied insert leaves note empty, so u1's later query on note finds nothing.
		assertTrue(out.get(9).contains(FALSE));
	}
}
