package prototype;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the Simulator the way a user does: the mode as argument, the input on standard input, and
 * all that it prints returned. PostgreSQL is the one of config.properties.
 */
final class SimulatorRun {

	static final String PROMPT = "Write a command. Write 'Stop' to conclude.";

	private static final Pattern DECISION = Pattern.compile("ACCESS CONTROL RESULT\\s+Acc\\.Ctrl\\.: (true|false)");

	private SimulatorRun() {
	}

	static String run(String input, String... args) {
		// The real streams are kept so the finally block can restore them even when main throws;
		// otherwise later tests would print into this buffer.
		InputStream in = System.in;
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush, so all printed text is in the buffer before toString.
		PrintStream capture = new PrintStream(buffer, true);
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(capture);
			// Standard error is captured too, so exception messages are part of the returned text.
			System.setErr(capture);
			Simulator.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		String printed = buffer.toString();
		// Echoes the run to the real output for the test log.
		out.println(printed);
		return printed;
	}

	/**
	 * Manual mode with one statement a line, then Stop. Item i of the answer is what statement i
	 * printed, triggers it fired included; the last item is what followed the last prompt.
	 */
	static List<String> manual(String... statements) {
		String printed = run(String.join("\n", statements) + "\nStop\n", "manual");
		String[] parts = printed.split(Pattern.quote(PROMPT));
		// Part 0 is what came before the first prompt and is dropped.
		return Arrays.asList(parts).subList(1, parts.length);
	}

	/**
	 * What automatic mode printed for the given occurrence (from 1) of a statement of the scenario.
	 */
	static String after(String printed, String statement, int occurrence) {
		String[] parts = printed.split(Pattern.quote("########## " + statement + " ##########"));
		// parts[occurrence] is the text after that occurrence's header. Cutting at the next
		// "##########" stops at the next statement. Asking for an occurrence that does not exist
		// throws ArrayIndexOutOfBoundsException.
		return parts[occurrence].split("##########")[0];
	}

	/**
	 * Whether the policy decision point allowed the statement itself.
	 */
	static boolean allowed(String printed) {
		Matcher decision = DECISION.matcher(printed);
		// A missing decision fails the test instead of reading as a denial. Only the first match
		// counts, which is the statement's own, ahead of any trigger's.
		if (!decision.find())
			throw new AssertionError("No decision in: " + printed);
		return Boolean.parseBoolean(decision.group(1));
	}
}
