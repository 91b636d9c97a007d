package prototype.queries.domain.relational.calculus.visitors;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.syntax.expressions.Constant;
import prototype.queries.domain.relational.calculus.syntax.expressions.EqualityExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.FalseExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PolyadicExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PredicateExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.QuantifiedExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.TrueExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.UnaryExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

/**
 * An expression visitor that can replace every free occurrence of a variable occuring in a
 * predefined list with another operand.
 * 
 * @see IExpression
 */
public class ReplaceFreeVariablesVisitor implements IVisitor {

	/**
	 * If ok = true, then toReplace contains all the variables that need to be replaced; these are
	 * replaced with the corresponding element on the same position from the replacements list.
	 */
	private List<Variable> toReplace;
	/**
	 * Parallel to toReplace: the operand at index i replaces the variable at index i, so both
	 * lists must keep the same length and order.
	 */
	private List<IOperand> replacements;

	/**
	 * If ok = true, then this visitor copies the expression it is run on and at the end it creates
	 * a new expression according to the following rule: every free occurrence of an element from
	 * toReplace will be replaced by the corresponding element (placed on the same position in the
	 * replacements list)
	 */
	private IExpression result;

	/**
	 * If ok = true, then the input parameters of the constructor are valid. Otherwise, no
	 * transformation is computed.
	 */
	private boolean ok;

	/**
	 * This is used when ok = true. When true, it will replace the variables occurring in a
	 * quantified expression and which also occur in the replacements list (as these are considered
	 * to be clashes)
	 */
	private boolean replaceClashes;

	/**
	 * The prefix that is used when new identifiers are created.
	 */
	private String prefix;

	/**
	 * The last integer used for a generated identifier; new identifiers use the next integers.
	 */
	private int minimumId;

	/**
	 * Constructor.
	 * 
	 * @param toReplace
	 *            the list of variables that are to be replaced.
	 * @param replacements
	 *            must be of the same length as toReplace, replacements[i] will be used as a
	 *            replacement for toReplace[i].
	 */
	public ReplaceFreeVariablesVisitor(List<Variable> toReplace, List<IOperand> replacements) {
		// check the arguments
		if (toReplace == null || replacements == null || toReplace.size() != replacements.size()) {
			// An invalid argument leaves toReplace and replacements null, so every visit method
			// must test ok before touching them.
			ok = false;
			return;
		}
		// assert no duplicated in toReplace
		for (int i = 0; i < toReplace.size(); i++)
			for (int j = 0; j < toReplace.size(); j++)
				if (i != j && toReplace.get(i).equals(toReplace.get(j))) {
					// Duplicates are rejected because indexOf returns the first match only, which
					// would make a later pairing unreachable.
					ok = false;
					return;
				}
		ok = true;

		this.toReplace = toReplace;
		this.replacements = replacements;
	}

	/**
	 * Constructor.
	 * 
	 * @param toReplace
	 *            the list of variables that are to be replaced.
	 * @param replacements
	 *            must be of the same length as toReplace, replacements[i] will be used as a
	 *            replacement for toReplace[i]
	 * @param replaceClashes
	 *            when true, variables bound by a quantified expression that also occur in the
	 *            replacements list are renamed
	 * @param prefix
	 *            the prefix used for creating unique identifiers
	 * @param minimumId
	 *            generated identifiers use the integers following this one as a postfix. It must
	 *            not be less than any of the integers from the variables occuring in the original
	 *            query.
	 */
	public ReplaceFreeVariablesVisitor(List<Variable> toReplace, List<IOperand> replacements, boolean replaceClashes,
			String prefix, int minimumId) {
		this(toReplace, replacements);

		// Clash renaming needs a non-empty prefix for the new identifiers; without clash renaming
		// the visitor does the plain substitution of the two-argument form.
		if (!ok || (replaceClashes && (prefix == null || prefix.isEmpty()))) {
			ok = false;
			this.replaceClashes = false;
			return;
		}
		this.replaceClashes = replaceClashes;
		this.prefix = prefix;
		this.minimumId = minimumId;

	}

	/**
	 * See the description of {@link #ReplaceFreeVariablesVisitor(List, List, boolean, String, int)
	 * the corresponding constructor}
	 */
	private ReplaceFreeVariablesVisitor(List<Variable> toReplace, List<IOperand> replacements, boolean ok,
			boolean replaceClashes, String prefix, int minimumId) {
		this.toReplace = toReplace;
		this.replacements = replacements;
		this.ok = ok;
		this.replaceClashes = replaceClashes;
		this.prefix = prefix;
		this.minimumId = minimumId;
	}

	@Override
	public void visit(PredicateExpression expr) {
		if (!ok)
			return;
		
		List<IOperand> ops = new Vector<IOperand>();
		for (IOperand op: expr.getOperands()) {
			// Only operands equal to an entry of toReplace are substituted; contains and indexOf
			// rely on equals of the operand classes.
			if (toReplace.contains(op)) {
				ops.add(replacements.get(toReplace.indexOf(op)));
			} else 
				ops.add(op);
		}
		
		try {
			result = new PredicateExpression(expr.getType(), ops);
		} catch (MalformedExpressionException e) {
			assert(false);
		}
	}

	@Override
	public void visit(EqualityExpression expr) {
		if (!ok)
			return;
		
		// Each side of the equality is substituted independently; both, one or neither may be
		// replaced.
		if(toReplace.contains(expr.getOp1())) {
			if (toReplace.contains(expr.getOp2())) {
				try {
					result = new EqualityExpression(replacements.get(toReplace.indexOf(expr.getOp1())), replacements.get(toReplace.indexOf(expr.getOp2())));
				} catch (MalformedExpressionException e) {
					assert(false);
				}
				
			} else {
				try {
					result = new EqualityExpression(replacements.get(toReplace.indexOf(expr.getOp1())), expr.getOp2());
				} catch (MalformedExpressionException e) {
					assert(false);
				}
			}
		} else {
			if (toReplace.contains(expr.getOp2())) {
				try {
					result = new EqualityExpression(expr.getOp1(), replacements.get(toReplace.indexOf(expr.getOp2())));
				} catch (MalformedExpressionException e) {
					assert(false);
				}
			} else {
				try {
					result = new EqualityExpression(expr.getOp1(), expr.getOp2());
				} catch (MalformedExpressionException e) {
					assert(false);
				}
			}
		}
	}

	@Override
	public void visit(QuantifiedExpression expr) {
		if (!ok)
			return;
		
		ReplaceFreeVariablesVisitor v = null;
		
		// Copies are extended locally so renamings added for this quantifier apply only inside its
		// body and never leak to sibling subexpressions.
		Vector<Variable> toReplace = new Vector<Variable>(this.toReplace);
		Vector<IOperand> replacements = new Vector<IOperand>(this.replacements);
		// A variable bound here is not free in the body, so it is not replaced there.
		for (Variable bound : expr.getVariables()) {
			int i = toReplace.indexOf(bound);
			if (i >= 0) {
				toReplace.remove(i);
				replacements.remove(i);
			}
		}
		List<Variable> boundVariables = new Vector<Variable>(expr.getVariables());
		
		if (replaceClashes) {
			// Iterates over a snapshot because new variables are appended to replacements inside
			// the loop.
			for(IOperand var: new Vector<IOperand>(replacements)) {
				// those variables for which we expect clashes
				if (var instanceof Variable && boundVariables.contains(var)) {
					Variable newVar = null;
					try {
						newVar = new Variable(getNewIdentifier());
					} catch (MalformedExpressionException e) {
						assert(false);
					}
					// Maps a bound variable that also appears as a replacement to a fresh name, so
					// a substituted free variable is not captured by this quantifier.
					toReplace.add((Variable) var);
					replacements.add(newVar);
					boundVariables.set(boundVariables.indexOf(var), newVar);
				}
			}
		}
		
		v = new ReplaceFreeVariablesVisitor(toReplace, replacements, this.ok, this.replaceClashes, this.prefix, this.minimumId);
		
		expr.getExpression().accept(v);
		
		try {
			// A bound variable renamed for a clash is bound under its new name.
			this.result = new QuantifiedExpression(expr.getQuantifier(), new LinkedHashSet<Variable>(boundVariables), v.getResult());
			// Carries the counter back from the child so later identifiers stay unique; with
			// prefix "v" and minimumId 3, two renamings here yield v4 and v5 and minimumId becomes
			// 5.
			this.minimumId = v.minimumId;
		} catch (MalformedExpressionException e) {
			assert(false);
		}
		
	}

	/**
	 * Returns a new string identifier.
	 * 
	 * @return a string of the form <prefix>number
	 */
	private String getNewIdentifier() {
		// Pre-increment: the first generated identifier uses minimumId + 1, so minimumId must
		// already cover every number used in the query.
		minimumId++;
		return prefix + minimumId;
	}

	@Override
	public void visit(UnaryExpression expr) {
		if (!ok)
			return;
		
		ReplaceFreeVariablesVisitor v = new ReplaceFreeVariablesVisitor(toReplace, replacements, this.ok, this.replaceClashes, this.prefix, this.minimumId);
		expr.getExpression().accept(v);
		// Pulls the child's counter back so identifiers generated below are not reused later.
		this.minimumId = v.minimumId;
		
		try {
			this.result = new UnaryExpression(expr.getOperator(), v.getResult());
		} catch (MalformedExpressionException e) {
			assert(false);
		}
	}

	/**
	 * Constant truth values contain no variables and are copied unchanged.
	 */
	@Override
	public void visit(FalseExpression expr) {
		this.result = expr.copy();
	}

	@Override
	public void visit(TrueExpression expr) {
		this.result = expr.copy();
	}

	@Override
	public void visit(Variable var) {
		// Operands and operators are not visited as expressions by this visitor; reaching them is
		// treated as a broken invariant.
		assert(false);
	}

	@Override
	public void visit(Constant expr) {
		assert(false);
	}

	@Override
	public void visit(AndOperator op) {
		assert(false);
	}

	@Override
	public void visit(Equality op) {
		assert(false);
	}

	@Override
	public void visit(ExistentialQuantifier op) {
		assert(false);

	}

	@Override
	public void visit(NotOperator op) {
		assert(false);
	}

	@Override
	public void visit(OrOperator op) {
		assert(false);
	}

	@Override
	public void visit(UniversalQuantifier op) {
		assert(false);

	}

	@Override
	public void visit(PolyadicExpression expr) {
		if (!ok)
			return;
		
		List<IExpression> exprs = new Vector<>();
		for(IExpression e: expr.getExpressions()) {
			ReplaceFreeVariablesVisitor v = new ReplaceFreeVariablesVisitor(toReplace, replacements, this.ok, this.replaceClashes, this.prefix, this.minimumId);
			e.accept(v);
			exprs.add(v.getResult());
			// The counter is threaded through operands left to right, so each child starts
			// numbering after the previous one.
			this.minimumId = v.minimumId;
		}
		try {
			this.result = new PolyadicExpression(expr.getOperator(), exprs);
		} catch (MalformedExpressionException e) {
			assert(false);
		}

	}

	/**
	 * Returns the result of transforming expression with this visitor.
	 * 
	 * @return result
	 * @see IExpression#accept(IVisitor)
	 */
	public IExpression getResult() {
		return this.result;
	}

	/**
	 * Returns the last integer used as a postfix when generating a unique string identifier.
	 * 
	 * @return minimumId
	 */
	public int getMinValue() {
		return minimumId;
	}
}
