package prototype.tuple;

import java.util.List;
import java.util.Vector;

import prototype.interfaces.CopyException;
import prototype.queries.MalformedExpressionException;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.util.Util;

public class Tuple implements ITuple
{

	// ************
	// Attributes *
	// ************

	/**
	 * Vector containing all values of this tuple.
	 */
	private List<IOperand> values;

	// *****************
	// Constructor(s) *
	// *****************

	public Tuple ()
	{
		values = new Vector<IOperand>();
	}

	/**
	 * Each operand is copied, so later changes to the caller's list or its operands do not affect
	 * this tuple.
	 */
	public Tuple(List<IOperand> values) {
		this();
		for (IOperand v : values)
			try {
				this.values.add(v.copy());
			}
			catch (MalformedExpressionException e) {
				assert false;
			}
	}


	// ********************
	// Getter(s) (Others) *
	// ********************

	public int getSize()
	{
		return values.size();
	}

	public List<IOperand> getContent()
	{
		// Returns the internal list itself, so changes to it also change this tuple.
		return values;
	}


	// ************************
	// Getter(s) (Overriden) *
	// ************************

	@Override
	public String toString()
	{
		String res = "[";
		for (IOperand o : values)
			res += o + ", ";
		// Replaces the final separator with the closing bracket. For example, values a and b give
		// "[a, b]", and no values give "[]".
		res = values.isEmpty() ? res + "]" : Util.replaceLast(res, ", ", "]");
		return res;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;

		if (obj instanceof Tuple)
		{
			if (obj == this)
				return true;

			// Equality compares content in order, so equal values in a different order give
			// unequal tuples.
			return ((Tuple) obj).getContent().equals(getContent());
		} else
			return false;
	}

	@Override
	public int hashCode()
	{

		int result = 17;

		// The hash is based on the content, which keeps it consistent with equals. An empty tuple
		// hashes to 31*17 plus the empty list's hash.
		result = 31 * result + getContent().hashCode();

		return result;
	}


	@Override
	public ITuple copy() throws CopyException
	{
		// The constructor copies each operand.
		return new Tuple(values);
	}
}
