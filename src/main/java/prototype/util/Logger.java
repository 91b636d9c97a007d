package prototype.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import prototype.system.implementation.ExecutionException;

/**
 * A logger that allows to log the results (results, rewriting times and execution times)
 * of a PDMS execution.
 *
 */
public class Logger{

	/**
	 * Common type for the time quantities and Boolean results
	 * of the monitor execution that can be logged.
	 *
	 */
	interface Property {}
	
	/**
	 * Available properties related to the time quantities
	 *
	 */
	public enum TimeProperty implements Property{
		INTEGRITY_TOTAL_TIME, 
		CONFIDENTIALITY_TOTAL_TIME, 
		CONFIDENTIALITY_ADDITIONAL_CHECKS,
		CONFIDENTIALITY_BOOLEAN_QUERY_REWRITING, 
		CONFIDENTIALITY_BOOLEAN_QUERY_EXECUTION,
		COMMAND_EXECUTION,
		CONFIDENTIALITY_NON_BOOLEAN_QUERY_REWRITING, 
		CONFIDENTIALITY_NON_BOOLEAN_QUERY_EXECUTION, 
		CONFIDENTIALITY_NON_BOOLEAN_QUERY_MATERIALIZATION
	}
	
	/**
	 * Available properties related to the Boolean results
	 *
	 */
	public enum BooleanProperty implements Property{
		INTEGRITY_RESULT, CONFIDENTIALITY_RESULT
	}

	/**
	 * Name of the step
	 */
	private String stepName;
	
	/**
	 * Store all the time points relative to the start of 
	 * a certain phase
	 */
	private long[] from;
	
	/**
	 * Store all the time points relative to the end of 
	 * a certain phase
	 */
	private long[] to;
	
	/**
	 * Store all the time quantities relative to 
	 * all phases.
	 */
	private long[] time;
	
	/**
	 * The log file where to store all the information about
	 * the step
	 */
	private PrintWriter logs;
	
	/**
	 * The vector containing all the {@link TimeProperty}.
	 */
	private Vector<TimeProperty> timePropertyVector = new Vector<Logger.TimeProperty>();
	
	/**
	 * The vector containing all the {@link BooleanProperty}.
	 */
	private Vector<BooleanProperty> booleanPropertyVector;
	
	/**
	 * 
	 * Stores all the Boolean results for each property.
	 */
	private boolean[] booleanValues;

	/**
	 * Initialize a log writing onto the provided file. The time quantities
	 * are expressed in nanoseconds.
	 * @param destination the file where the logs need to be written
	 * @param append if true, then bytes will be written to the end of the file rather than the beginning
	 * @throws ExecutionException if it is not possible to access <code>destination</code>
	 */
	public Logger(File destination, boolean append) throws ExecutionException{
		super();
		for(TimeProperty p : TimeProperty.values())
			timePropertyVector.add(p);
		booleanPropertyVector = new Vector<BooleanProperty>();
		for(BooleanProperty p : BooleanProperty.values())
			booleanPropertyVector.add(p);
		try {
			logs = new PrintWriter(new FileWriter(destination, append));
		} catch (IOException e) { throw new ExecutionException(e); }
		// The arrays must exist before any measurement, and stepName starts out null until
		// startNewStep is called.
		reset();
		writeHeader();
	}

	/**
	 * Writes the initial header line
	 */
	private void writeHeader() {
		String log = "HEADER";
		log += ", ";
		for(TimeProperty p : timePropertyVector)
			log+=p + ", ";
		for(BooleanProperty p : booleanPropertyVector)
			log+=p + ", ";
		log = Util.replaceLast(log, ", ", "");
		logs.println(log);
	}

	/**
	 * Creates a new step for the logger. The step generally
	 * represents an update operation. 
	 * @param stepName name of the update operation
	 */
	public void startNewStep(String stepName){
		// The name is wrapped in double quotes so that commas inside it do not split the CSV
		// field. Quotes inside the name are not escaped.
		this.stepName = "\"" + stepName + "\"";
	}
	
	/**
	 * Method that starts the timer for the given quantity
	 * @param phase the phase whose starting time needs to be logged
	 */
	public void startMeasure(TimeProperty phase){
		// The slot index is the enum's position in timePropertyVector, which is filled in
		// declaration order, so it matches the arrays sized in reset().
		from[timePropertyVector.indexOf(phase)] = System.nanoTime();
	}

	/**
	 * Method that stops the timer for the given quantity
	 * @param phase the phase whose ending time needs to be logged
	 */
	public void endMeasure(TimeProperty phase){
		// A call without an earlier startMeasure in the same step subtracts from zero and adds the
		// raw nanoTime value.
		to[timePropertyVector.indexOf(phase)] = System.nanoTime();
		// The time is added rather than assigned, so repeated start and end pairs for one phase
		// within a step add up. For example, 3 ms plus 5 ms gives 8000000 ns.
		time[timePropertyVector.indexOf(phase)]+= to[timePropertyVector.indexOf(phase)] - from[timePropertyVector.indexOf(phase)];
	}
	
	/**
	 * Write the time quantities and Boolean results of the current step
	 * and reset the logger to the default values.
	 * The writing format is as follows:
	 * [Step name], [TIME X] [, TIME Y] [, BOOL_RESULT]
	 */
	public void write() throws ExecutionException{
		// If startNewStep was never called, this writes the literal "null" as the step name.
		String log = stepName;
		log+=", ";
		for(TimeProperty p : timePropertyVector)
			log+=time[timePropertyVector.indexOf(p)] + ", ";
		for(BooleanProperty p : booleanPropertyVector)
			log+=booleanValues[booleanPropertyVector.indexOf(p)] + ", ";
		// Drops only the trailing separator. The header and the rows use the same column order as
		// the enums.
		log = Util.replaceLast(log, ", ", "");
		logs.println(log);
		// Times and Boolean results are cleared after each row, so every row covers exactly one
		// step.
		reset();
	}
	
	/**
	 * Reset the logger attributes to the defaults initial values.
	 */
	private void reset(){
		stepName = null;
		from = new long[TimeProperty.values().length];
		to = new long[TimeProperty.values().length];
		time = new long[TimeProperty.values().length];
		booleanValues = new boolean[BooleanProperty.values().length];
	}

	/**
	 * Close the logger
	 */
	public void close(){
		// Flushing makes buffered rows reach the file. Logging after close has no effect, because
		// PrintWriter ignores writes to a closed stream.
		logs.flush();
		logs.close();
	}
	
	/**
	 * Allow to change the file to which log the information
	 * about the execution.
	 * @param destination the new log file
	 * @param append If true, then bytes will be written to the end of the file rather than the beginning
	 * @throws ExecutionException if it is not possible to access <code>destination</code>
	 */
	public void changeFile(File destination, boolean append) throws ExecutionException {
		// Pending measurements are discarded by reset() below and are not written to the old file.
		close(); // we close the current log file
		timePropertyVector = new Vector<Logger.TimeProperty>();
		for(TimeProperty p : TimeProperty.values())
			timePropertyVector.add(p);
		booleanPropertyVector = new Vector<BooleanProperty>();
		for(BooleanProperty p : BooleanProperty.values())
			booleanPropertyVector.add(p);
		try {
			logs = new PrintWriter(new FileWriter(destination, append));
		} catch (IOException e) { throw new ExecutionException(e); }
		// Every new file begins with its own header, even when appending to an existing file.
		writeHeader();
		reset();
	}

	/**
	 * Method to be used to log Boolean results of the monitor execution
	 * @param property the property whose result is to be logged
	 * @param value result of the property's verification
	 */
	public void setBooleanValue(BooleanProperty property, boolean value) {
		// Unset properties are logged as false, the default set by reset().
		booleanValues[booleanPropertyVector.indexOf(property)] = value;
	}
	
}
