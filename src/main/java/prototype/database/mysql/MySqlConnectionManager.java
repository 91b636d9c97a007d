/*
 * Holds one JDBC connection to MySQL and gives transaction control over it, turning each
 * SQLException it catches into an ExecutionException. Callers turn off auto-commit, take names
 * from getNewSavepointId for createNewSavepoint, and then commit or roll back. A commit, a full
 * rollback or close resets the name counter to 0. The instance methods other than close need the
 * connection the constructor opened, and it must not be closed yet.
 */
package prototype.database.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

import prototype.system.implementation.ExecutionException;

public class MySqlConnectionManager {
	public static long initialId = 0;

	private Connection connection;
	/**
	 * This is the SQLState JDBC reports for an integrity constraint violation, such as a duplicate
	 * key, so callers can compare an exception's SQL state with it.
	 */
	private static String INTEGRITY_EXCEPTION_CODE = "23000";
	private long savepointId = initialId;

	public MySqlConnectionManager(MySqlConfiguration configuration) throws ExecutionException {
		if(configuration != null) {
			try {
				// Loading the driver class registers it with DriverManager before the URL is
				// resolved.
				Class.forName("com.mysql.jdbc.Driver");
				connection = DriverManager.getConnection(configuration.getConnectionString());
				
			} catch (SQLException | ClassNotFoundException exception) {
				throw new ExecutionException(exception);
			}
			
		} else {
			throw new ExecutionException("Database configuration cannot be null.");
		}
	}

	//Close connection
	public void close() throws ExecutionException {
		if(connection != null) {
			try {
				connection.close();
			} catch (SQLException exception) {
				throw new ExecutionException(exception);
			}
			// This line is reached only when close succeeded; if close fails, the connection and
			// the counter stay as they were.
			savepointId = 0;
			connection = null;
		}
	}

	//Create statement
	public Statement createStatement() throws ExecutionException {
		try {
			return connection.createStatement();

		} catch (SQLException exception) {
			throw new ExecutionException(exception);
		}
	}

	//Get integrity problem code
	public static String getIntegrityExceptionCode() {
		return INTEGRITY_EXCEPTION_CODE;
	}

	//Set auto-commit
	public void setAutoCommit(boolean autoCommit) throws ExecutionException {
		try {
			connection.setAutoCommit(autoCommit);

		} catch (SQLException exception) {
			throw new ExecutionException(exception);
		}
	}

	//Get savepoint id
	public String getNewSavepointId() {
		// Returns the value before incrementing it, so with initialId 0 successive calls yield
		// "0", "1" and "2".
		String id = String.valueOf(savepointId);
		savepointId++;
		return id;
	}

	//Create savepoint
	public Savepoint createNewSavepoint(String id) throws ExecutionException {
		try {
			return connection.setSavepoint(id);

		} catch (SQLException exception) {
			throw new ExecutionException(exception);
		}
	}

	//Commit changes
	public void commit() throws ExecutionException {
		try {
			connection.commit();
			savepointId = 0;

		} catch (SQLException exception) {
			throw new ExecutionException(exception);
		}
	}

	//Rollback to savepoint, or the whole transaction when no savepoint is given
	public void rollback(Savepoint savepoint) throws ExecutionException {
		if(savepoint == null) {
			try {
				connection.rollback();
				savepointId = 0;

			} catch (SQLException exception1) {
				throw new ExecutionException(exception1);
			}
		} else {
			try {
				// The counter is not reset here, so ids handed out later still differ from the
				// savepoints already set in this transaction.
				connection.rollback(savepoint);
				
			} catch (SQLException exception) {
				throw new ExecutionException(exception);
			}
		}
	}
}
