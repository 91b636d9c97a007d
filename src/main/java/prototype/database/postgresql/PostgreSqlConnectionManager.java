/*
 * Holds one JDBC connection to PostgreSQL and gives transaction control over it, turning each
 * SQLException it catches into an ExecutionException. Callers turn off auto-commit, name
 * savepoints with getNewSavepointId and createNewSavepoint, and then commit or roll back to a
 * savepoint or fully. Commit, full rollback and close reset the name counter to 0. The instance
 * methods other than close need the open connection the constructor created.
 */
package prototype.database.postgresql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

import prototype.system.implementation.ExecutionException;

public class PostgreSqlConnectionManager {
	public static long initialId = 0;
	
	private Connection connection;
	/**
	 * SQLState class "23" is an integrity constraint violation; PostgreSQL reports the specific
	 * code within it, such as 23505 for a duplicate key or 23503 for a foreign key.
	 */
	private static String INTEGRITY_EXCEPTION_CODE = "23";
	private long savepointId = initialId;
	
	public PostgreSqlConnectionManager(PostgreSqlConfiguration configuration) throws ExecutionException {
		if(configuration != null) {
			try {
				// Loading the driver class registers it with DriverManager before getConnection
				// looks for a driver for the URL.
				Class.forName("org.postgresql.Driver");
				connection = DriverManager.getConnection(configuration.getConnectionString());
				
			} catch (SQLException | ClassNotFoundException exception) {
				throw new ExecutionException(exception);
			}
			
		} else {
			throw new ExecutionException("Database configuration cannot be null.");
		}
	}
	
	public void close() throws ExecutionException {
		if(connection != null) {
			try {
				connection.close();
			} catch (SQLException exception) {
				throw new ExecutionException(exception);
			}
			// This line runs only after close succeeds; a failure leaves the connection field and
			// the counter unchanged.
			savepointId = 0;
			connection = null;
		}
	}
	
	public Statement createStatement() throws ExecutionException {
		try {
			return connection.createStatement();
			
		} catch (SQLException exception) {
			throw new ExecutionException(exception);
		}
	}
	
	/**
	 * Returns just the class "23", which equals no full five-character SQLState, so it matches
	 * only as a prefix, for example of 23505.
	 */
	public static String getIntegrityExceptionCode() {
		return INTEGRITY_EXCEPTION_CODE;
	}
	
	public void setAutoCommit(boolean autoCommit) throws ExecutionException {
		try {
			connection.setAutoCommit(autoCommit);
			
		} catch (SQLException exception) {
			throw new ExecutionException(exception);
		}
	}
	
	public String getNewSavepointId() {
		// Hands out the current value and then increments it: from initialId 0, calls give "0",
		// then "1", then "2".
		String id = String.valueOf(savepointId);
		savepointId++;
		return id;
	}
	
	public Savepoint createNewSavepoint(String id) throws ExecutionException {
		try {
			return connection.setSavepoint(id);
			
		} catch (SQLException exception) {
			throw new ExecutionException(exception);
		}
	}
	
	public void commit() throws ExecutionException {
		try {
			connection.commit();
			// The counter is reset only after the commit succeeds; a failed commit leaves it
			// counting on.
			savepointId = 0;
			
		} catch (SQLException exception) {
			throw new ExecutionException(exception);
		}
	}
	
	public void rollback(Savepoint savepoint) throws ExecutionException {
		if(savepoint == null) {
			try {
				connection.rollback();
				savepointId = 0;
				
			} catch (SQLException exception) {
				throw new ExecutionException(exception);
			}
			
		} else {
			try {
				// The counter is kept, so later savepoint names still differ from the names
				// already used in the transaction.
				connection.rollback(savepoint);
				
			} catch (SQLException exception) {
				throw new ExecutionException(exception);
			}
		}
	}
}
