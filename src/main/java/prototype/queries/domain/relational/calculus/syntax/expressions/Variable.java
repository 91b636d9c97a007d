package prototype.queries.domain.relational.calculus.syntax.expressions;

import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.visitors.IVisitor;

/**
 * A named operand; equality, hash and order depend only on the identifier.
 */
public class Variable implements IOperand, Comparable<Variable> {

	private String identifier;

	/**
	 * Rejects null and empty identifiers, as Constant does for its value.
	 */
	public Variable(String identifier) throws MalformedExpressionException {
		if (null == identifier || identifier.isEmpty())
			throw new MalformedExpressionException("Identifier cannot be null or empty.");
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}

	/**
	 * The bare identifier, which the SQL translations use as a table alias.
	 */
	@Override
	public String toString() {
		return getIdentifier();
	}

	@Override
	public void accept(IVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		// A Variable is never equal to a Constant, even with the same text.
		return obj instanceof Variable && ((Variable) obj).getIdentifier().equals(this.getIdentifier());
	}

	@Override
	public Variable copy() throws MalformedExpressionException {
		// Cannot throw for an existing variable, because its identifier already passed the
		// constructor check.
		return new Variable(this.identifier);
	}

	@Override
	public int hashCode() {
		// 31 * 19 is the fixed offset 589; only the identifier changes the hash, which keeps it
		// consistent with equals.
		return 31 * 19 + this.getIdentifier().hashCode();
	}

	@Override
	public int compareTo(Variable o) {
		// Case-sensitive String order, so "B" sorts before "a".
		return this.getIdentifier().compareTo(o.getIdentifier());
	}

}
