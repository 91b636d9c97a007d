/*
 * Query that also names its output variables; copy is redeclared so that copies still offer
 * getOutput.
 */
package prototype.queries.domain.relational.calculus;

import java.util.List;

import prototype.interfaces.CopyException;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;

public interface INonBooleanQuery extends IQuery {
	public List<Variable> getOutput();
	
	public INonBooleanQuery copy() throws CopyException;
}
