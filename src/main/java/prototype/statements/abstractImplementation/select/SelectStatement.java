/*
 * Abstract SELECT statement that pairs the invoking user, kept by the Statement superclass, with a
 * query that is never null, and leaves the SQL text to vendor subclasses through toSQL. Equality
 * and hashing are built from the invoker and the query together. execute hands the statement to
 * the database engine, which returns the action result paired with the resulting state.
 */
package prototype.statements.abstractImplementation.select;

import prototype.queries.domain.relational.calculus.IQuery;
import prototype.results.actionResults.IActionResult;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.Statement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 * SELECT statement. Abstract because need the vendor-specific SQL translation.
 *
 */
public abstract class SelectStatement extends Statement implements
		ISelectStatement {

	/**
	 * Set only by the constructor and never null after it, so equals, hashCode and getDefinition
	 * can call methods on it without a check.
	 */
	private IQuery query;

	public SelectStatement(IUser invoker, IQuery query)
			throws MalformedStatementException {
		super(invoker);
		// A null query is rejected here, after super(invoker) has already run.
		if (query != null) {
			this.query = query;
		} else {
			throw new MalformedStatementException("The query cannot be null");
		}
	}

	@Override
	public IQuery getQuery() {
		return query;
	}

	@Override
	public abstract String toSQL() throws TranslationException;

	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof SelectStatement) {
				if (obj == this) {
					return true;
				}

				// The check is instanceof SelectStatement, so statements from two vendor
				// subclasses compare equal when both invoker and query match.
				if (((SelectStatement) obj).getInvoker().equals(getInvoker())
						&& ((SelectStatement) obj).getQuery().equals(getQuery())) {
					return true;
				} else {
					return false;
				}

			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		int result = 17;

		// Uses the same two values as equals, combined with the 17/31 scheme, so equal statements
		// always hash alike.
		result = 31 * result + getInvoker().hashCode();
		result = 31 * result + getQuery().hashCode();

		return result;
	}

	@Override
	public String getDefinition() {
		// Gives "invoker : query", each part rendered by its own toString.
		return getInvoker() + " : " + query.toString();
	}

	@Override
	public Pair<IActionResult, IState> execute(IDatabaseEngine engine, IState state)
			throws ExecutionException {
		// Passes this with the static type SelectStatement, so the engine's execute overload for
		// select statements is the one chosen.
		return engine.execute(this, state);
	}

}
