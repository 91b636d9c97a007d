/*
 * Produces a copy of a relational calculus expression in which every variable is renamed to the
 * prefix plus a number, numbered in order of first appearance, so two expressions that differ only
 * in variable names become equal trees. Each visit method stores its rebuilt node in transformed.
 * Compound nodes are handled by a child visitor seeded with a copy of the current map and counter,
 * whose map and counter are merged back afterwards. Quantified variables are numbered within their
 * scope. Callers visit an expression, then read getRenamedExpression, getMaximumValue or
 * getAssignment.
 */
package prototype.pdp.secure;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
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
import prototype.queries.domain.relational.calculus.visitors.IVisitor;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

public class UniformVariableAssignmentVisitor implements IVisitor {

    /**
     * Every renamed variable is this prefix followed by its number, such as x_3; getPrefix exposes
     * it so other visitors can build names in the same form.
     */
    private static String prefix = "x_";

    /**
     * Maps each variable in scope to its number, so repeated occurrences of one variable get the
     * same new name.
     */
    private Map<Variable, Integer> assignment;

    /**
     * Last number handed out; getVariable increments before assigning, so the first new variable
     * gets current + 1.
     */
    private int current;

    private IExpression transformed;

    public UniformVariableAssignmentVisitor() {
        assignment = new HashMap<Variable, Integer>();
        current = 0;
    }

    public UniformVariableAssignmentVisitor(int min) {
        assignment = new HashMap<Variable, Integer>();
        // Starting at min lets a caller keep numbering above names already in use: with min 4 the
        // first new variable becomes x_5.
        current = min;
    }

    /**
     * Private constructor.
     */
    private UniformVariableAssignmentVisitor(Map<Variable, Integer> assignment, int current) {
        // Copying the map keeps a child visitor's additions out of the parent until the parent
        // merges them with putAll.
        this.assignment = new HashMap<Variable, Integer>(assignment);
        this.current = current;
    }

    @Override
    public void visit(PredicateExpression expr) {
        try {
            Vector<IOperand> newOperands = new Vector<IOperand>();
            for (IOperand o : expr.getOperands()) {
                if (o instanceof Constant) {
                    newOperands.add(o.copy());
                } else if (o instanceof Variable) {
                    newOperands.add(getVariable((Variable) o));
                } else {
                    assert false;
                }
            }
            // For example, P(a, 5, b, a) visited by a fresh visitor becomes P(x_1, 5, x_2, x_1),
            // and current ends at 2.
            transformed = new PredicateExpression(expr.getType(), newOperands);
        } catch (MalformedExpressionException e) {
            assert false;
        }
    }

    /**
     * Assigns a number only on a variable's first sight and returns a new Variable built from the
     * prefix and that number.
     */
    private Variable getVariable(Variable v) throws MalformedExpressionException {
        if (!assignment.containsKey(v)) {
            current++;
            assignment.put(v, current);
        }
        return new Variable(prefix + assignment.get(v).toString());
    }

    @Override
    public void visit(Variable var) {
        assert false;
    }

    @Override
    public void visit(EqualityExpression expr) {
        try {
            IOperand op1 = null;
            IOperand op2 = null;
            if (expr.getOp1() instanceof Constant) {
                op1 = expr.getOp1().copy();
            } else if (expr.getOp1() instanceof Variable) {
                op1 = getVariable((Variable) expr.getOp1());
            } else {
                assert false;
            }
            if (expr.getOp2() instanceof Constant) {
                op2 = expr.getOp2().copy();
            } else if (expr.getOp2() instanceof Variable) {
                op2 = getVariable((Variable) expr.getOp2());
            } else {
                assert false;
            }
            transformed = new EqualityExpression(op1, op2);
        } catch (MalformedExpressionException e) {
            assert false;
        }
    }

    @Override
    public void visit(FalseExpression expr) {
        transformed = expr.copy();
    }

    @Override
    public void visit(TrueExpression expr) {
        transformed = expr.copy();
    }

    @Override
    public void visit(QuantifiedExpression expr) {
        try {
            LinkedHashSet<Variable> newVars = new LinkedHashSet<Variable>();
            for (Variable v : expr.getVariables()) {
                // Dropping the bound variables first gives them fresh numbers inside the body,
                // even if the same variable was already numbered outside.
                assignment.remove(v);
            }
            UniformVariableAssignmentVisitor v = new UniformVariableAssignmentVisitor(assignment, current);
            expr.getExpression().accept(v);
            assignment.putAll(v.assignment);
            current = v.current;
            // A bound variable seen in the body keeps its number there, and one absent from the
            // body takes the next number; removing it afterwards makes a later occurrence outside
            // the quantifier count as new. For example, a fresh visitor turns "exists y: P(y)"
            // into "exists x_1: P(x_1)".
            for (Variable var : expr.getVariables()) {
                newVars.add(getVariable(var));
                assignment.remove(var);
            }
            transformed = new QuantifiedExpression(expr.getQuantifier(), newVars, v.transformed);
        } catch (MalformedExpressionException e) {
            assert false;
        }

    }

    @Override
    public void visit(AndOperator op) {
        assert false;

    }

    @Override
    public void visit(Equality op) {
        assert false;

    }

    @Override
    public void visit(ExistentialQuantifier op) {
        assert false;

    }

    @Override
    public void visit(NotOperator op) {
        assert false;

    }

    @Override
    public void visit(OrOperator op) {
        assert false;

    }

    @Override
    public void visit(UniversalQuantifier op) {
        assert false;
    }

    @Override
    public void visit(UnaryExpression expr) {
        UniformVariableAssignmentVisitor v = new UniformVariableAssignmentVisitor(assignment, current);
        expr.getExpression().accept(v);
        try {
            transformed = new UnaryExpression(expr.getOperator(), v.transformed);
        } catch (MalformedExpressionException e) {
            assert false;
        }
        // Merging after the child finishes lets later sibling operands see the variables numbered
        // inside this one.
        assignment.putAll(v.assignment);
        current = v.current;
    }

    @Override
    public void visit(PolyadicExpression expr) {
        Vector<IExpression> newExprs = new Vector<IExpression>();
        // This local counter is passed from operand to operand, and each child sees the map left
        // by earlier operands. So P(a) AND Q(b, a) becomes P(x_1) AND Q(x_2, x_1), and current
        // ends at 2.
        int current = this.current;
        for (IExpression e : expr.getExpressions()) {
            UniformVariableAssignmentVisitor v = new UniformVariableAssignmentVisitor(assignment, current);
            e.accept(v);
            newExprs.add(v.transformed);
            current = v.current;
            assignment.putAll(v.assignment);
        }
        // The field is updated only after all operands, so a caller's later numbering continues
        // above the last number used here.
        this.current = current;
        try {
            transformed = new PolyadicExpression(expr.getOperator(), newExprs);
        } catch (MalformedExpressionException e) {
            assert false;
        }
    }

    /**
     * @return the renamedExpression
     */
    public IExpression getRenamedExpression() {
        return transformed;
    }

    public int getMaximumValue() {
        // Returns the highest number used so far, so a visitor that runs next can start above it
        // and avoid reusing names.
        return current;
    }

    @Override
    public void visit(Constant expr) {
        assert false; // we do not call this here
    }

    public static String getPrefix() {
        return prefix;
    }

    /**
     * @return the assignment
     */
    public Map<Variable, Integer> getAssignment() {
        // Returns the field itself, so any change a caller makes to the returned map also changes
        // this visitor's map.
        return assignment;
    }

}
