/*
 * Validates a calculus expression that has no free variables and stores it in a transformed form.
 * The constructor runs a fixed chain of visitors: a free-variable check, a unique-identifier
 * check, renaming to incremental identifiers, replacement of predicates with constants, then
 * repeated one-step SRNF transformation until nothing changes, followed by a range-restriction
 * check. Each failure is reported as a MalformedQueryException, so a constructed instance holds
 * the transformed expression, not the argument. equals, hashCode and toString all work on that
 * stored form.
 */
package prototype.queries.domain.relational.calculus;

import prototype.interfaces.CopyException;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.visitors.FreeVariableVisitor;
import prototype.queries.domain.relational.calculus.visitors.HasUniqueIdentifiersVisitor;
import prototype.queries.domain.relational.calculus.visitors.IncrementalIdentifiers;
import prototype.queries.domain.relational.calculus.visitors.OneStepSrnfTransformationVisitor;
import prototype.queries.domain.relational.calculus.visitors.RangeRestrictedVisitor;
import prototype.queries.domain.relational.calculus.visitors.ReplacePredicatesWithConstantsVisitor;

public class BooleanQuery implements IQuery {	
	/**
	 * Set only after every check passes, to a copy of the SRNF result.
	 */
	private IExpression expression;

	public BooleanQuery(IExpression expression) throws MalformedQueryException {
		if(expression != null) {
			FreeVariableVisitor freeVisitor = new FreeVariableVisitor();
			expression.accept(freeVisitor);
			if(freeVisitor.getFreeVariables().isEmpty()) {
				HasUniqueIdentifiersVisitor uniqueVisitor = new HasUniqueIdentifiersVisitor();
				expression.accept(uniqueVisitor);
				if(uniqueVisitor.hasUniqueIdentifiers()) {
					// The replacement visitor receives the identifier prefix and the highest
					// number assigned here, so it has to run on the renamed expression.
					IncrementalIdentifiers incrementalVisitor = new IncrementalIdentifiers();
					expression.accept(incrementalVisitor);
					IExpression withIncrIds = incrementalVisitor.getRenamedExpression();
					
					ReplacePredicatesWithConstantsVisitor replaceVisitor = new ReplacePredicatesWithConstantsVisitor(IncrementalIdentifiers.getPrefix(), incrementalVisitor.getMaximumValue());
					withIncrIds.accept(replaceVisitor);
					IExpression replaced = replaceVisitor.getTransformed();		
					try {
						// A null result means the range-restriction check failed; an expression
						// error raised during transformation is wrapped in the query exception.
						IExpression srnf = isRangeRestricted(replaced);
						if(srnf != null) {
							this.expression = srnf.copy();
						} else {
							throw new MalformedQueryException("The expression is not range restricted.");
						}
					} catch (MalformedExpressionException e) {
						throw new MalformedQueryException(e);
					}
				} else {
					throw new MalformedQueryException("The expression associated with the query declares the same variable identifier more than once.");
				}
			} else {
				throw new MalformedQueryException("The expression associated with a boolean query cannot have free variables.");	
			}
		} else {
			throw new MalformedQueryException("The expression associated with the query cannot be null");
		}
	}

	@Override
	public IExpression getExpression() {
		return expression;
	}

	@Override
	public String toString() {
		return expression.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		} else if(obj instanceof BooleanQuery) {
			if(obj == this) {
				return true;
			} else if(((BooleanQuery)obj).getExpression().equals(getExpression())) {
				return true;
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
		result = 31 * result + getExpression().hashCode(); 
		return result;
	}

	/**
	 * Returns the SRNF form of expr, or null when that form is not range restricted. Each pass
	 * applies one transformation step to the previous result, and the loop stops once a step
	 * yields an expression equal to its input, so the returned form is a fixed point of the step.
	 */
	private IExpression isRangeRestricted(IExpression expr) throws MalformedExpressionException {
		IExpression transformedOld = null;
		IExpression srnf = expr.copy();
		do {
			transformedOld = srnf;
			OneStepSrnfTransformationVisitor stepVisitor = new OneStepSrnfTransformationVisitor();
			transformedOld.accept(stepVisitor);
			srnf = stepVisitor.getTransformed();
		} while(!transformedOld.equals(srnf));

		RangeRestrictedVisitor rangeVisitor = new RangeRestrictedVisitor();
		srnf.accept(rangeVisitor);
		// For a boolean query the range-restricted collection must be present and empty; a null or
		// non-empty collection gives null.
		if(rangeVisitor.getRangeRestricted() != null && rangeVisitor.getRangeRestricted().isEmpty()) {
			return srnf;
		} else {
			return null;
		}
	}

	/**
	 * Runs the whole constructor pipeline again on a copy of the stored, already transformed
	 * expression, so a rejection there surfaces as a CopyException.
	 */
	@Override
	public IQuery copy() throws CopyException {
		try {
			return new BooleanQuery(getExpression().copy());
		} catch (MalformedQueryException | MalformedExpressionException e) {
			throw new CopyException(e);
		}
	}
}
