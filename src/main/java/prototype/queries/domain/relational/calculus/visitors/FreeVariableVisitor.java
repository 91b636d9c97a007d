/*
 * Computes the free variables of a relational calculus expression by walking it as an IVisitor.
 * Each compound node hands every child to a fresh visitor and merges that visitor's set into its
 * own, so sets flow bottom-up. A variable adds itself, and a quantified node drops its bound
 * variables from what its body yielded. Constants and operators add nothing. Read the result with
 * getFreeVariables after accept.
 */
package prototype.queries.domain.relational.calculus.visitors;

import java.util.HashSet;
import java.util.Set;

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
 * Visitor to compute the free variables
 * in relational calculus.
 *
 */
public class FreeVariableVisitor implements IVisitor {
	
	//The set of free variables found
	private Set<Variable> freeVariables;

    /**
     * Constructor
     */
    public FreeVariableVisitor(){
        // A HashSet, so a variable met several times is kept once under Variable's equality.
        freeVariables = new HashSet<Variable>();
    }

    /**
     * @return the set of free variables
     */
    public Set<Variable> getFreeVariables(){
        // Returns the live set, not a copy; parent visitors merge it into their own with addAll.
        return freeVariables;
    }
	

	@Override
	public void visit(PredicateExpression expr) {
		// Operands are variables or constants, and each one reports to a fresh visitor, so only a
		// variable contributes.
		for(IOperand o : expr.getOperands()){
            FreeVariableVisitor v = new FreeVariableVisitor();
            o.accept(v);
            freeVariables.addAll(v.getFreeVariables());
        }
	}

	@Override
	public void visit(PolyadicExpression expr) {
        for(IExpression e : expr.getExpressions()){
            FreeVariableVisitor v = new FreeVariableVisitor();
            e.accept(v);
            freeVariables.addAll(v.getFreeVariables());
        }
	}

	@Override
	public void visit(EqualityExpression expr) {
        FreeVariableVisitor v1 = new FreeVariableVisitor();
        FreeVariableVisitor v2 = new FreeVariableVisitor();
        expr.getOp1().accept(v1);
        expr.getOp2().accept(v2);
        freeVariables.addAll(v1.getFreeVariables());
        freeVariables.addAll(v2.getFreeVariables());
	}

	@Override
	public void visit(QuantifiedExpression expr) {
        // For example, a body R(x, y) yields {x, y}; after merging, removing the quantified {x}
        // leaves {y}. The removal acts on this visitor's whole set, which for a fresh visitor
        // holds only the body's variables.
        FreeVariableVisitor v = new FreeVariableVisitor();
        expr.getExpression().accept(v);
        freeVariables.addAll(v.getFreeVariables());
        freeVariables.removeAll(expr.getVariables());
	}

	@Override
	public void visit(UnaryExpression expr) {
        FreeVariableVisitor v = new FreeVariableVisitor();
        expr.getExpression().accept(v);
        freeVariables.addAll(v.getFreeVariables());
    }

	@Override
	public void visit(Variable var) {
        // Leaf case, and the only place where variables enter a set.
        freeVariables.add(var);
    }

	@Override
	public void visit(Constant expr) {
		// Nothing to do
	}

	/**
	 * Operators carry no variables, so every operator visit is empty.
	 */
	@Override
	public void visit(AndOperator op) {
		// Nothing to do
	}

	@Override
	public void visit(Equality op) {
		// Nothing to do
	}

	@Override
	public void visit(ExistentialQuantifier op) {
		// Nothing to do
	}

	@Override
	public void visit(NotOperator op) {
		// Nothing to do
	}

	@Override
	public void visit(OrOperator op) {
		// Nothing to do
	}

	@Override
	public void visit(UniversalQuantifier op) {
		// Nothing to do
	}

	@Override
	public void visit(FalseExpression expr) {
		// Nothing to do
	}

	@Override
	public void visit(TrueExpression expr) {
		// Nothing to do		
	}
}
