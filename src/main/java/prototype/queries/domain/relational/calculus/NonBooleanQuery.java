/*
 * Validates a calculus expression whose free variables are exactly the given output variables,
 * then stores it in transformed form together with renamed output variables. The constructor
 * checks unique identifiers, matches the output against the free variables, renames variables
 * through UniformVariableAssignmentVisitor, replaces predicates with constants, and repeats
 * one-step SRNF transformation until nothing changes before checking range restriction. The
 * assignment map from the renaming visitor is reused to rewrite the output list, so it names the
 * same variables as the stored expression. equals, hashCode, toString and copy all use these
 * stored forms.
 */
package prototype.queries.domain.relational.calculus;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import prototype.interfaces.CopyException;
import prototype.pdp.secure.UniformVariableAssignmentVisitor;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.domain.relational.calculus.visitors.FreeVariableVisitor;
import prototype.queries.domain.relational.calculus.visitors.HasUniqueIdentifiersVisitor;
import prototype.queries.domain.relational.calculus.visitors.IncrementalIdentifiers;
import prototype.queries.domain.relational.calculus.visitors.OneStepSrnfTransformationVisitor;
import prototype.queries.domain.relational.calculus.visitors.RangeRestrictedVisitor;
import prototype.queries.domain.relational.calculus.visitors.ReplacePredicatesWithConstantsVisitor;
import prototype.util.Util;

public class NonBooleanQuery implements INonBooleanQuery {
	
	private IExpression expression;
	/**
	 * Output variables after renaming, kept in the caller's order; duplicates in the argument are
	 * kept.
	 */
	private List<Variable> output;

	public NonBooleanQuery(List<Variable> output, IExpression expression) throws MalformedQueryException {
		if(expression != null) {
			FreeVariableVisitor freeVisitor = new FreeVariableVisitor();
			expression.accept(freeVisitor);
			// The uniqueness visitor is given the free variables as a LinkedHashSet, which keeps
			// their iteration order and drops repeats.
			HasUniqueIdentifiersVisitor uniqueVisitor = new HasUniqueIdentifiersVisitor(new LinkedHashSet<>(freeVisitor.getFreeVariables()));
			expression.accept(uniqueVisitor);
			if(uniqueVisitor.hasUniqueIdentifiers()) {
				if(output != null) {
					// Checking containsAll both ways makes the two collections equal as sets,
					// ignoring order and repeats; for example, output [x, x] against free
					// variables {x} passes.
					if(freeVisitor.getFreeVariables().containsAll(output) && output.containsAll(freeVisitor.getFreeVariables())) {
						UniformVariableAssignmentVisitor assignmentVisitor = new UniformVariableAssignmentVisitor();
						expression.accept(assignmentVisitor);
						IExpression withIncrIds = assignmentVisitor.getRenamedExpression();

						// The replacement visitor takes the prefix and the highest number the
						// assignment visitor used, so it must work on the renamed expression.
						ReplacePredicatesWithConstantsVisitor replaceVisitor = new ReplacePredicatesWithConstantsVisitor(IncrementalIdentifiers.getPrefix(), assignmentVisitor.getMaximumValue());
						withIncrIds.accept(replaceVisitor);
						IExpression replaced = replaceVisitor.getTransformed();	
						try {
							IExpression srnf = isRangeRestricted(replaced);
							if(srnf != null) {
								this.expression = srnf.copy();
								this.output = new Vector<Variable>();
								for(Variable var : output) {
									// Each original output variable is looked up in the assignment
									// and rebuilt as the prefix plus its number; for example, a
									// variable assigned 3 becomes the prefix followed by 3.
									this.output.add(new Variable(IncrementalIdentifiers.getPrefix() + assignmentVisitor.getAssignment().get(var)));
								}
							} else {
								throw new MalformedQueryException("The expression is not range restricted.");
							}
						} catch (MalformedExpressionException e) {
							throw new MalformedQueryException(e);
						}
					} else {
						throw new MalformedQueryException("The only free variable in expression must be the output variables.");
					} 
				} else {
					throw new MalformedQueryException("The output variable cannot be null.");
				}
			} else {
				throw new MalformedQueryException("The expression associated with the query declares the same variable identifier more than once.");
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
	public List<Variable> getOutput() {
		return output;
	}

	@Override
	public String toString() {
		String vars = "";

		// Appends ", " after every output and then drops the last separator; outputs a and b give
		// "{a, b | expr}".
		for(Variable var : output) {
			vars += var + ", ";
		}	

		vars = Util.replaceLast(vars, ", ", "");

		return "{" + vars + " | " + expression.toString() + "}";
	}

	/**
	 * Output lists compare by position, so the same variables in another order make two queries
	 * unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		} else if(obj instanceof NonBooleanQuery) {
			if(obj == this) {
				return true;
			} else if(((NonBooleanQuery)obj).getExpression().equals(getExpression()) && ((NonBooleanQuery)obj).getOutput().equals(getOutput())) {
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
		result = 31 * result + getOutput().hashCode(); 
		return result;
	}

	/**
	 * Uses the same fixed-point SRNF loop as the boolean case, but the range-restricted collection
	 * must equal the free variables of expr, the renamed input before transformation; otherwise
	 * the method returns null.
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
		FreeVariableVisitor freeVisitor = new FreeVariableVisitor();
		expr.accept(freeVisitor);
		if(rangeVisitor.getRangeRestricted() != null && rangeVisitor.getRangeRestricted().equals(freeVisitor.getFreeVariables())) {
			return srnf;
		} else {
			return null;
		}
	}

	/**
	 * Calls the constructor again with the already renamed output list and a copy of the stored
	 * expression, so the copy goes through renaming and validation once more; failures become a
	 * CopyException.
	 */
	@Override
	public INonBooleanQuery copy() throws CopyException {
		try {
			return new NonBooleanQuery(output, getExpression().copy());
		} catch (MalformedExpressionException | MalformedQueryException e) {
			throw new CopyException(e);
		}
	}
}
