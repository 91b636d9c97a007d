/*
 * Builds a copy of an expression whose variables are renamed to a prefix plus a counter, so
 * distinct variables get distinct names and each variable in one scope keeps one name. The
 * assignment map ties each original variable to its number, and current holds the last number
 * issued. Each compound node gives a child visitor a copy of both, then merges the child's map and
 * counter back, which threads the numbering left to right through the tree. Quantifiers drop their
 * bound names from the map around the body. Read the result with getRenamedExpression and
 * getMaximumValue.
 */
package prototype.queries.domain.relational.calculus.visitors;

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
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.Equality;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;

/**
 * Visitor that renames the variables of an expression to
 * prefixed, incrementally numbered identifiers.
 *
 */
public class IncrementalIdentifiers implements IVisitor{
    
    private static String prefix = "x_";
    
    /**
     * Maps each original variable to its assigned number; lookups rely on Variable's equals and
     * hashCode.
     */
    private Map<Variable,Integer> assignment;
    
    /**
     * The last number issued, not the next one, because getVariable increments before it assigns.
     */
    private int current;
    
    private IExpression transformed;
            
    public IncrementalIdentifiers(){
        assignment = new HashMap();
        current = 0;               
    }
    
    /**
     * Numbering continues after min: with min 4 the first variable becomes x_5, so passing an
     * earlier getMaximumValue avoids names that were already issued.
     */
    public IncrementalIdentifiers(int min){
        assignment = new HashMap();
        current = min;               
    }
    
    private IncrementalIdentifiers(Map<Variable,Integer> assignment, int current){
        // Copied, so a child's new entries reach the parent only through the parent's explicit
        // putAll merge.
        this.assignment = new HashMap(assignment);
        this.current = current;               
    }

    @Override
    public void visit(PredicateExpression expr) {              
        try{
            Vector<IOperand> newOperands = new Vector();
            for(IOperand o : expr.getOperands()){
                // Operands are renamed inline rather than through accept, which is why the
                // Variable and Constant visits are never expected.
                if(o instanceof Constant){
                    newOperands.add(o.copy());
                }else if(o instanceof Variable){
                    newOperands.add(getVariable((Variable) o));
                }else{
                    assert(false);
                }            
            }
            transformed = new PredicateExpression(expr.getType(), newOperands);            
        }catch(MalformedExpressionException e){
            //This won't ever happen
            assert(false);
        }     
    }
    
    /**
     * Looks up or assigns a number: an unseen variable takes the next one and a known one reuses
     * its own. With current 2, a new y gets 3 and becomes x_3, and every later y in the same map
     * is also x_3.
     */
    private Variable getVariable(Variable v) throws MalformedExpressionException{
        if(!assignment.containsKey(v)){
            current++;
            assignment.put(v, current);
        }
        return new Variable(prefix+assignment.get(v).toString());
    }

    @Override
    public void visit(EqualityExpression expr) {
        try{
            IOperand op1 = null;
            IOperand op2 = null;
            
            if(expr.getOp1() instanceof Constant){
                op1 = expr.getOp1().copy();
            }else  if(expr.getOp1() instanceof Variable){
                op1 = getVariable((Variable) expr.getOp1());
            }else{
                assert(false);
            }
            
            if(expr.getOp2() instanceof Constant){
                op2 = expr.getOp2().copy();
            }else  if(expr.getOp2() instanceof Variable){
                op2 = getVariable((Variable) expr.getOp2());
            }else{
                assert(false);
            }
            
            transformed = new EqualityExpression(op1,op2);
            
        }catch(MalformedExpressionException e){
            //This won't ever happen
            assert(false);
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
        try{
            LinkedHashSet<Variable> newVars = new LinkedHashSet();
            //physically remove the quantified variable from the assignment table
            for(Variable v : expr.getVariables()){
                // Removing the bound names first makes their occurrences in the body take fresh
                // numbers instead of reusing a mapping from outside the quantifier.
                assignment.remove(v);
            }
            
            //correct any other variable with this name
            IncrementalIdentifiers v = new IncrementalIdentifiers(assignment,current);
            expr.getExpression().accept(v);
            
            //Get the assignment and current variable from the subexpression
            assignment.putAll(v.assignment);
            // Merging the body's map lets getVariable below find the numbers the body gave the
            // bound names, so the quantifier and its body agree.
            current = v.current;
            
            //Quantify the newly quantified variable
            for(Variable var : expr.getVariables()){
                // With current 0, the body R(x) maps x to 1, so the bound x becomes x_1 and the
                // result quantifies x_1 over R(x_1). A bound name that the body never uses gets a
                // new number here.
                newVars.add(getVariable(var));
                // The bound name's mapping is dropped again so it is not handed on to occurrences
                // outside this quantifier.
                assignment.remove(var);
            }         
            
            //make a new quantified expression
            transformed = new QuantifiedExpression(expr.getQuantifier(),newVars,v.transformed);
            
        }catch(MalformedExpressionException e){
            //This won't ever happen
            assert(false);
        }             
    }

    @Override
    public void visit(UnaryExpression expr) {
        IncrementalIdentifiers v = new IncrementalIdentifiers(assignment,current);
        expr.getExpression().accept(v);
        try {
            transformed = new UnaryExpression(expr.getOperator(), v.transformed);
        } catch (MalformedExpressionException e) {
            //This won't ever happen
            assert(false);
        }
        // Merged back so the parent continues numbering from where the operand stopped.
        assignment.putAll(v.assignment);
        current = v.current;
    }

    /**
     * Operands never reach accept here, because predicates and equalities rename them inline.
     */
    @Override
    public void visit(Variable var) {
        //Shouldn't happen
        assert(false);
    }

    @Override
    public void visit(Constant expr) {
        //Shouldn't happen
        assert(false);
    }

    /**
     * Operators are passed into the new node as they are, so no operator is visited.
     */
    @Override
    public void visit(AndOperator op) {
        //Shouldn't happen
        assert(false);
    }

    @Override
    public void visit(Equality op) {
        //Shouldn't happen
        assert(false);
    }

    @Override
    public void visit(ExistentialQuantifier op) {
        //Shouldn't happen
        assert(false);
    }

    @Override
    public void visit(NotOperator op) {
        //Shouldn't happen
        assert(false);
    }

    @Override
    public void visit(OrOperator op) {
        //Shouldn't happen
        assert(false);
    }

    @Override
    public void visit(UniversalQuantifier op) {
        //Shouldn't happen
        assert(false);
    }

    @Override
    public void visit(PolyadicExpression expr) {
        Vector<IExpression> newExprs = new Vector();
        // A local counter that each child continues from; it is stored back into the field after
        // the loop.
        int current = this.current;
        for(IExpression e : expr.getExpressions()){
            // Each operand starts from the map merged so far, so a free variable shared by
            // operands keeps one number: in R(y) and S(y), y becomes x_1 in both.
            IncrementalIdentifiers v = new IncrementalIdentifiers(assignment,current);
            e.accept(v);
            newExprs.add(v.transformed);
            current = v.current;
            assignment.putAll(v.assignment);
        }
        this.current = current;
        try{
            transformed = new PolyadicExpression(expr.getOperator(), newExprs);
        }catch(MalformedExpressionException e){
            //This won't ever happen
            assert(false);
        }     
    }
    
    public IExpression getRenamedExpression(){
        return transformed;
    }
    
    /**
     * The highest number issued so far, which equals the start value if no variable was renamed.
     */
    public int getMaximumValue(){
        return current;
    }

    public static String getPrefix() {
        return prefix;
    }

    /**
     * The live map from original variables to their numbers, not a copy.
     */
    public Map<Variable, Integer> getAssignment() {
        return assignment;
    }
}
