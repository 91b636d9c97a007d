package prototype.pdp.secure.newPdp;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import prototype.objects.ITable;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.constraints.ForeignKeyConstraint;
import prototype.objects.constraints.IConstraint;
import prototype.pdp.secure.NormalizeVisitor;
import prototype.pdp.secure.RemoveAnonymousViewsVisitor;
import prototype.pdp.secure.UniformVariableAssignmentVisitor;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
import prototype.queries.domain.relational.calculus.NonBooleanQuery;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.syntax.expressions.Constant;
import prototype.queries.domain.relational.calculus.syntax.expressions.PolyadicExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PredicateExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.QuantifiedExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.OrOperator;
import prototype.util.Pair;

/**
 * This class is a ugly hack to check for containment of a non-boolean query, NOT a real algorithm to do so.
 */
public class ContainmentChecker {

	private static ContainmentChecker singleton_;
	
	public static ContainmentChecker getInstance(){
		if (null==singleton_)
			singleton_ = new ContainmentChecker();
		return singleton_;
	}
	
	/**
	 * Private constructor.
	 */
	private ContainmentChecker(){
		
	}
		
	
    /**
     * Check if, no matter what is in the database, the result of an
     * instance of container contains the result of an instance of contained.
     *
     * This method works only for simple queries!
     *
     * @param contained
     * @param container
     * @return true if the query contained will surely return results
     * contained in the result of query container, no matter the instance
     * of the database
     */
    public boolean contains(NonBooleanQuery contained, NonBooleanQuery container) {
    	// The checks run from cheapest to broadest. A true from any single check is enough, and
    	// false means only that no check succeeded.
    	if (checkContainmentConjunction(contained, container))
    		return true;
    	
    	if (checkContainmentDisjunction(contained, container))
    		return true;
    	
    	if (this.equivalentModuloVariableIdentifiers(contained, container))
    		return true;
    	
    	if (checkContainmentIntegrityConstraints(contained, container))
    		return true;
    	
    	if (checkContainmentProjection(contained, container))
    		return true;
		return false;
    }
    
    /**
     * Moves one existential variable from each side into the output and calls contains again for
     * every pair. Each recursive call quantifies over one variable fewer, so the recursion ends
     * once neither side starts with an existential quantifier.
     */
    private boolean checkContainmentProjection(NonBooleanQuery contained, NonBooleanQuery container){
    	IExpression containedExpr = contained.getExpression();
		IExpression containerExpr = container.getExpression();

		if (containedExpr instanceof QuantifiedExpression && ((QuantifiedExpression)containedExpr).getQuantifier() instanceof ExistentialQuantifier
				&& containerExpr instanceof QuantifiedExpression && ((QuantifiedExpression)containerExpr).getQuantifier() instanceof ExistentialQuantifier){
			//need to check for all pairs of variables if anything matches!
			for (Variable var1 : ((QuantifiedExpression)containedExpr).getVariables())
				for (Variable var2 : ((QuantifiedExpression)containerExpr).getVariables()){
					try {
						List<Variable> output1 = new Vector<Variable>(contained.getOutput());
						output1.add(var1);
						IExpression expression1 = null;
						// With one variable left, the quantifier is dropped entirely instead of
						// keeping an empty variable set.
						if (((QuantifiedExpression)containedExpr).getVariables().size()>1){
							LinkedHashSet<Variable> variables = new LinkedHashSet<Variable>(((QuantifiedExpression)containedExpr).getVariables());
							variables.remove(var1);
							expression1 = new QuantifiedExpression(ExistentialQuantifier.getInstance(), variables, ((QuantifiedExpression)containedExpr).getExpression());
						} else{
							expression1 = ((QuantifiedExpression)containedExpr).getExpression();
						}
						NonBooleanQuery newContained = new NonBooleanQuery(output1, expression1);

						List<Variable> output2 = new Vector<Variable>(container.getOutput());
						output2.add(var2);
						IExpression expression2 = null;
						if (((QuantifiedExpression)containerExpr).getVariables().size()>1){
							LinkedHashSet<Variable> variables = new LinkedHashSet<Variable>(((QuantifiedExpression)containerExpr).getVariables());
							variables.remove(var2);
							expression2 = new QuantifiedExpression(ExistentialQuantifier.getInstance(), variables, ((QuantifiedExpression)containerExpr).getExpression());
						} else{
							expression2 = ((QuantifiedExpression)containerExpr).getExpression();
						}
						NonBooleanQuery newContainer = new NonBooleanQuery(output2, expression2);
						if (contains(newContained, newContainer))
							return true;
						
					} catch (MalformedQueryException e) {
						assert false;
						return false;
					} catch (MalformedExpressionException e) {
						assert false;
						return false;
					}
				}
		}
			
		return false;
    }
    
    private boolean checkContainmentDisjunction(NonBooleanQuery q1, NonBooleanQuery q2){
		Pair<IExpression, Map<Variable,Integer> > pair1 = normalize(q1);
		IExpression containedExpr = pair1.getFirst();
		Map<Variable, Integer> containedAssignment = pair1.getSecond();

		Pair<IExpression, Map<Variable,Integer> > pair2 = normalize(q2);
		IExpression container = pair2.getFirst();
		Map<Variable, Integer> containerAssignment = pair2.getSecond();

		// If the normalized container is a disjunction and one of its branches equals the
		// normalized contained expression, the outputs are then compared.
		if (container instanceof PolyadicExpression && ((PolyadicExpression)container).getOperator() instanceof OrOperator){
			for (IExpression expr : ((PolyadicExpression)container).getExpressions()){
				if (expr.equals(containedExpr)){
					//need to create a map
					Map<Variable, Variable> map = new HashMap<Variable, Variable>();
					// Variables from the two queries are paired when they got the same number
					// during renaming. An unpaired output variable maps to null, and the outputs
					// then do not match.
					for (Variable from : containedAssignment.keySet()){
						for (Variable to : containerAssignment.keySet()){
							if (containerAssignment.get(to).equals(containedAssignment.get(from))){
								map.put(from, to);
								break;
							}
						}
					}
					//map the output.
					List<Variable> keyVars = new Vector<Variable>();
					for (Variable var : q1.getOutput())
						keyVars.add(map.get(var));
					
					List<Variable> candidateVars = q2.getOutput();
					
					// The comparison uses order, so the same columns in a different order count as
					// no match.
					if (candidateVars.equals(keyVars)){ //the outputs of the queries match
						return true;
					}
				}
			}
		} else
			return false;
		return false;

    }

    /**
     * Handles a single-table query on each side where the contained table has a foreign key into
     * the container table. Every row of the source then has a matching row in the destination.
     */
    private boolean checkContainmentIntegrityConstraints(NonBooleanQuery q1, NonBooleanQuery q2){
		Pair<IExpression, Map<Variable,Integer> > pair1 = normalize(q1);
		IExpression contained = pair1.getFirst();
		Map<Variable, Integer> containedAssignment = pair1.getSecond();

		Pair<IExpression, Map<Variable,Integer> > pair2 = normalize(q2);
		IExpression container = pair2.getFirst();
		Map<Variable, Integer> containerAssignment = pair2.getSecond();
		
		if (contained instanceof QuantifiedExpression && ((QuantifiedExpression)contained).getQuantifier() instanceof ExistentialQuantifier
				&& ((QuantifiedExpression)contained).getExpression() instanceof PredicateExpression && ((PredicateExpression) ((QuantifiedExpression) contained).getExpression()).getType() instanceof ITable
				&& container instanceof QuantifiedExpression && ((QuantifiedExpression)container).getQuantifier() instanceof ExistentialQuantifier
				&& ((QuantifiedExpression)container).getExpression() instanceof PredicateExpression && ((PredicateExpression) ((QuantifiedExpression) container).getExpression()).getType() instanceof ITable){
			
			LinkedHashSet<Variable> variablesContained = ((QuantifiedExpression)contained).getVariables();
			PredicateExpression predicateContained = (PredicateExpression)((QuantifiedExpression)contained).getExpression();
			ITable tableContained = (ITable)predicateContained.getType();
			
			LinkedHashSet<Variable> variablesContainer = ((QuantifiedExpression)container).getVariables();
			PredicateExpression predicateContainer = (PredicateExpression)((QuantifiedExpression)container).getExpression();
			ITable tableContainer = (ITable)predicateContainer.getType();

			for (IConstraint cstr : tableContained.getConstraints()){
		    	if (cstr instanceof ForeignKeyConstraint){
		    		ForeignKeyConstraint fk = (ForeignKeyConstraint)cstr;
		    		if (fk.getDestinationTable().equals(tableContainer)){
		    			//every field of the source table outside the foreign key must be a quantified variable, not a constant
		    			boolean ok = true;
		    			for (String field : tableContained.getFields() ){
		    				if (!fk.getFields().contains(field)){
		    					// Operands are taken to be in the same positions as the table's
		    					// fields. The operand for a field is looked up by that field's
		    					// index.
		    					int index = tableContained.getFields().indexOf(field);
		    					IOperand op = predicateContained.getOperands().get(index);
		    					if (op instanceof Constant){
		    						ok = false;
		    						break;
		    					}
		    					// A free variable in a field outside the key would restrict the
		    					// result, just as a constant would, so the shortcut is refused.
		    					if (op instanceof Variable && !variablesContained.contains(op)){
		    						ok = false;
		    						break;
		    					}
		    				}
		    			}
		    			//likewise, every field of the destination table outside the referenced fields must be a quantified variable, otherwise it cannot be selected
		    			if (ok){
			    			for (String field : tableContainer.getFields() ){
			    				if (!fk.getDestinationFields().contains(field)){
			    					int index = tableContainer.getFields().indexOf(field);
			    					IOperand op = predicateContainer.getOperands().get(index);
			    					if (op instanceof Constant){
			    						ok = false;
			    						break;
			    					}
			    					if (op instanceof Variable && !variablesContainer.contains(op)){
			    						ok = false;
			    						break;
			    					}
			    				}
			    			}
		    			}
		    			
		    			if (ok){
		    			
		    				//now the output!
		    				Map<Variable, Variable> map = new HashMap<Variable, Variable>();
		    				for (Variable from : containedAssignment.keySet()){
		    					for (Variable to : containerAssignment.keySet()){
		    						if (containerAssignment.get(to).equals(containedAssignment.get(from))){
		    							map.put(from, to);
		    							break;
		    						}
		    					}
		    				}
		    				//map the output.
		    				List<Variable> keyVars = new Vector<Variable>();
		    				for (Variable var : q1.getOutput())
		    					keyVars.add(map.get(var));
		    				
		    				List<Variable> candidateVars = q2.getOutput();
		    				
		    				if (candidateVars.equals(keyVars)){ //the outputs of the queries match
		    					return true;
		    				}
		    			}
		    		}
		    	}
			}
		} else
			return false;
		return false;

    }
    
    /**
     * Contained is a conjunction. If one conjunct equals the whole container, the contained result
     * can only be smaller.
     */
    private boolean checkContainmentConjunction(NonBooleanQuery q1, NonBooleanQuery q2){
		//the following check only assumes that q1 is a basic query { x | f /\ g(x)} and q2 {x | g(x)}
		Pair<IExpression, Map<Variable,Integer> > pair1 = normalize(q1);
		IExpression containedExpr = pair1.getFirst();
		Map<Variable, Integer> containedAssignment = pair1.getSecond();

		Pair<IExpression, Map<Variable,Integer> > pair2 = normalize(q2);
		IExpression container = pair2.getFirst();
		Map<Variable, Integer> containerAssignment = pair2.getSecond();

		if (containedExpr instanceof PolyadicExpression && ((PolyadicExpression)containedExpr).getOperator() instanceof AndOperator){
			for (IExpression expr : ((PolyadicExpression)containedExpr).getExpressions()){
				if (expr.equals(container)){
					//need to create a map
					Map<Variable, Variable> map = new HashMap<Variable, Variable>();
					for (Variable from : containedAssignment.keySet()){
						for (Variable to : containerAssignment.keySet()){
							if (containerAssignment.get(to).equals(containedAssignment.get(from))){
								map.put(from, to);
								break;
							}
						}
					}
					//map the output.
					List<Variable> keyVars = new Vector<Variable>();
					for (Variable var : q1.getOutput())
						keyVars.add(map.get(var));
					
					List<Variable> candidateVars = q2.getOutput();
					
					if (candidateVars.equals(keyVars)){ //the outputs of the queries match
						return true;
					}
				}
			}
		} else
			return false;
		return false;
    }
    
    /**
     * Check if two queries are equivalent apart for the name(s) of their variables.
     * The check is not completely formal: although two equivalent queries should 
     * pass the test, there might be some cases it does not get everything.
     *
     * @param q1
     * @param q2
     * @return true if q1 and q2 are equivalent apart for the names of their variables.
     */
    private boolean equivalentModuloVariableIdentifiers(NonBooleanQuery q1, NonBooleanQuery q2){
		Pair<IExpression, Map<Variable,Integer> > pair1 = normalize(q1);
		IExpression key = pair1.getFirst();
		Map<Variable, Integer> keyMap = pair1.getSecond();

		Pair<IExpression, Map<Variable,Integer> > pair2 = normalize(q2);
		IExpression candidate = pair2.getFirst();
		Map<Variable, Integer> candidateMap = pair2.getSecond();

		// Equal expressions after normalization are needed but not enough. The output columns must
		// also line up through the renaming numbers.
		if (key.equals(candidate)){
			//need to create a map
			Map<Variable, Variable> map = new HashMap<Variable, Variable>();
			for (Variable from : keyMap.keySet()){
				for (Variable to : candidateMap.keySet()){
					if (candidateMap.get(to).equals(keyMap.get(from))){
						map.put(from, to);
						break;
					}
				}
			}
			//map the output.
			List<Variable> keyVars = new Vector<Variable>();
			for (Variable var : q1.getOutput())
				keyVars.add(map.get(var));
			
			List<Variable> candidateVars = q2.getOutput();
			
			if (candidateVars.equals(keyVars)){
				return true;
			}
		}
		return false;
    }

	/**
	 * Normalize the expression.
	 * In order to normalize an expression, follow this approach:
	 * (1) rename the expression's variables
	 * (2) remove anonymous views by means of that visitor
	 * (3) normalize in invoker privilege mode
	 * (4) normalize in owner privilege mode
	 * (5) repeat (2) to (4) until the result is stable
	 * (6) rename the expression's variables
	 *
	 * @param q the query to normalize
	 * @return a normalized expression and its variable assignment
	 */
	private Pair<IExpression, Map<Variable,Integer> > normalize(NonBooleanQuery q){
		//(1) rename the expression's variables
		UniformVariableAssignmentVisitor v = new UniformVariableAssignmentVisitor();
		// The first renaming gives a starting counter, so the later stages produce fresh names
		// above every number already used.
		q.getExpression().accept(v);
		IExpression old = null;
		int min = v.getMaximumValue();
		IExpression normalized = v.getRenamedExpression();
		do{
			//(2) remove anonymous views
			RemoveAnonymousViewsVisitor vAnonymViews = new RemoveAnonymousViewsVisitor(min);
			normalized.accept(vAnonymViews);
			//(3) normalize in invoker privilege mode
			NormalizeVisitor vNorm1 = new NormalizeVisitor(UniformVariableAssignmentVisitor.getPrefix(), vAnonymViews.getMinValue(), PRIVILEGE_MODE.INVOKER);
			vAnonymViews.getTransformed().accept(vNorm1);
			//(4) normalize in owner privilege mode
			NormalizeVisitor vNorm2 = new NormalizeVisitor(UniformVariableAssignmentVisitor.getPrefix(), vNorm1.getMaximumValue(), PRIVILEGE_MODE.OWNER);
			vNorm1.getNormalizedExpression().accept(vNorm2);
			old = normalized;
			normalized = vNorm2.getNormalizedExpression();
			min = vNorm2.getMaximumValue();
		}while (!old.equals(normalized));
		//(6) rename the expression's variables
		v = new UniformVariableAssignmentVisitor();
		normalized.accept(v);
		return new Pair<IExpression, Map<Variable,Integer> >(v.getRenamedExpression(), v.getAssignment());
	}
}
