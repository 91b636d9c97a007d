package prototype.pdp.secure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import prototype.objects.ITable;
import prototype.objects.IType;
import prototype.objects.IView;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.implementation.View;
import prototype.privileges.SelectPrivilege;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
import prototype.queries.domain.relational.calculus.NonBooleanQuery;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.syntax.expressions.FalseExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PolyadicExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PredicateExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.TrueExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.domain.relational.calculus.visitors.IncrementalIdentifiers;
import prototype.queries.domain.relational.calculus.visitors.ReplaceFreeVariablesVisitor;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.OrOperator;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;

/**
 *	A graph containing the information of state's authorization policy and views.
 *	The graph is made by user nodes and types nodes. User nodes represent users 
 *	and type nodes represent tables and views. An edge going from a user to a type
 *	means that the user has the SELECT privilege on the type. An edge going from a view to
 *	a type means that the formula obtained by substituting the output variables
 *	of the view's formula with the free variables of toReach is being cut by variables
 *	that must be checked with a further rewriting.
 */
public class AuthorizationGraph {
	private Set<IType> typeNodes;
	private Set<Pair<IType,IType>> typeEdges;
	private Set<Pair<IUser, IType>> userEdges;
	private Map<Pair<IType, IType>, IExpression> typeEdgeLabels;
	private Map<Pair<IUser, IType>, IExpression> userEdgeLabels;
	
	/**
	 * @param state a state
	 * @param factory an implementation of IStatementFactory
	 * @pre state != null && factory != null
	 */
	public AuthorizationGraph(IState state, IStatementFactory factory){
		if (state!=null){
			// min is the next free number for generated variable names; threading it through every
			// rename keeps names unique across all views and edge labels.
			int min = 0;
			// copy tables as type nodes
			typeNodes = new HashSet<>(state.getTables());
			userEdges = new HashSet<>();
			typeEdges = new HashSet<>();
			typeEdgeLabels = new HashMap<>();
			userEdgeLabels = new HashMap<>();
			// add normalized owner-mode views as type nodes before computing edges
			for (IView view : state.getViews()){
				if (view.getMode() == PRIVILEGE_MODE.OWNER){
					IExpression old = null;
					IExpression normalized = view.getSelectQuery().getQuery().getExpression();
					IncrementalIdentifiers vInc = new IncrementalIdentifiers(min);
					normalized.accept(vInc);
					min = vInc.getMaximumValue();
					normalized = vInc.getRenamedExpression();
					// rename output variables
					List<Variable> vars = new Vector<>();
					for (Variable v : ((NonBooleanQuery)view.getSelectQuery().getQuery()).getOutput()){
						try {
							 vars.add(new Variable(IncrementalIdentifiers.getPrefix() + vInc.getAssignment().get(v)));
						} catch (MalformedExpressionException e1) {
							// cannot happen - a mapping from variables to integers will never match an empty string
							assert false;
						}
					}
					// Normalization repeats until a pass leaves the expression unchanged, updating
					// min after each pass.
					do {
						NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.INVOKER);
						normalized.accept(vNorm);
						old = normalized;
						normalized = vNorm.getNormalizedExpression();
						min = vNorm.getMaximumValue();
					} while (!old.equals(normalized));
					try {
						ISelectStatement stmt = factory.createSelectStatement(view.getSelectQuery().getInvoker(), new NonBooleanQuery(vars, normalized));
						IView normalizedView = new View(view.getId(), view.getOwner(), view.getMode(), view.getFields(), stmt);
						this.typeNodes.add(normalizedView);
					} catch (MalformedStatementException | MalformedQueryException | MalformedDbObjectException e) {
						// this cannot happen
						assert false;
					}
				}
			}
			
			for (IType n : this.typeNodes){
				if (n instanceof IView){
					if (((IView)n).getSelectQuery().getQuery().getExpression() instanceof PredicateExpression){
						// label with true
						if (this.typeNodes.contains(((PredicateExpression)((IView)n).getSelectQuery().getQuery().getExpression()).getType())){
							Pair<IType, IType> edge = new Pair<>(n, ((PredicateExpression)((IView)n).getSelectQuery().getQuery().getExpression()).getType());
							this.typeEdges.add(edge);
							IExpression label = TrueExpression.getInstance();
							this.typeEdgeLabels.put(edge, label);
						} else {
							// not happening, views are inserted in type graph before
							assert false;
						}
					} else if (((IView)n).getSelectQuery().getQuery().getExpression() instanceof PolyadicExpression){
						// look for predicate expressions connected with other predicate expressions that contain all of its variables
						PolyadicExpression expr = (PolyadicExpression) ((IView)n).getSelectQuery().getQuery().getExpression();
						if (expr.getOperator() instanceof AndOperator){
							for (IExpression e : expr.getExpressions()){
								if (e instanceof PredicateExpression){
									List<Variable> output = ((NonBooleanQuery)((IView)n).getSelectQuery().getQuery()).getOutput();
									// An edge is added only when the conjunct's operands and the
									// view output hold the same variables, so the conjunct alone
									// covers every output column.
									if (output.containsAll(((PredicateExpression)e).getOperands()) && ((PredicateExpression)e).getOperands().containsAll(output)){
										// case found
										List<Variable> toReplace = output;
										List<IOperand> replacements = new Vector<>();
										if (((PredicateExpression)e).getType() instanceof IView){
											for (String f : ((PredicateExpression)e).getType().getFields()){
												try {
													replacements.add(new Variable(f));
												} catch (MalformedExpressionException e2) {
													// won't happen as field is not empty string
													assert false;
												}
											}
										} else if (((PredicateExpression)e).getType() instanceof ITable){
											for (Variable v : ((ITable)((PredicateExpression)e).getType()).getFreeVariables()){
												replacements.add(v);
											}
										} else {
											// other type?
											assert false;
										}
										Pair<IType, IType> edge = new Pair<>(n, ((PredicateExpression)e).getType());
										this.typeEdges.add(edge);	
										IExpression label = null;
										// The label is the remaining conjuncts: the single other
										// one when there are two, otherwise their conjunction.
										if (expr.getExpressions().size() == 2){
											Vector<IExpression> otherConjuncts = new Vector<>(expr.getExpressions());
											otherConjuncts.remove(e);
											label = otherConjuncts.get(0);
										} else {
											// more than 2 conjuncts
											Vector<IExpression> otherConjuncts = new Vector<>(expr.getExpressions());
											otherConjuncts.remove(e);
											try {
												label = new PolyadicExpression(AndOperator.getInstance(), otherConjuncts);
											} catch (MalformedExpressionException e1) {
												// won't happen>1 elements
												assert false;
											}
										}
										// The view's output variables are renamed to the target's
										// field variables so the label speaks in terms of the
										// reached type.
										ReplaceFreeVariablesVisitor v = new ReplaceFreeVariablesVisitor(toReplace, replacements, true, IncrementalIdentifiers.getPrefix(), min);
										label.accept(v);
										this.typeEdgeLabels.put(edge, v.getResult());
										min = v.getMinValue();
									}
								}
							}
						}
					}
				}
			}
			// add user edges to type nodes.
			for (IPositiveGrantStatement g : state.getPolicy()){
				// Only SELECT grants become user edges, each labelled true.
				if (g.getPrivilege() instanceof SelectPrivilege){
					Pair<IUser, IType> edge = new Pair<IUser, IType>(g.getTarget(), ((SelectPrivilege)g.getPrivilege()).getObj());
					this.userEdges.add(edge);
					this.userEdgeLabels.put(edge, TrueExpression.getInstance());
				}
			}
		}
	}
	
	/**
	 * @param type the table, view or predicate to which the user has or has not access.
	 * @param user the user
	 * @return an expression that the free variables of expr must satisfy in order for every
	 * element of an instance of type to be returned to user. 
	 */
	public IExpression getConstraint(IType type, IUser user){
		// One disjunct is collected per path from a user edge to the type; with none the result is
		// false, meaning no access.
		Vector<IExpression> disjuncts = new Vector<>();
		for (Pair<IUser,IType> p : this.userEdges){
			if (p.getFirst().equals(user)){
				// found an edge, try to find a path to type.
				disjuncts.addAll(getConstraint(type, p.getSecond(), this.userEdgeLabels.get(p)));
			}
		}
		try {
			if (disjuncts.size() > 1){
				return new PolyadicExpression(OrOperator.getInstance(), disjuncts);
			} else if (disjuncts.size() == 1){
				return disjuncts.get(0);
			} else {
				return FalseExpression.getInstance();
			}
		} catch (MalformedExpressionException e) {
			// won't happen disjuncts size > 1 or ==1
			assert false;
		}
		return null;
	}
	
	private List<IExpression> getConstraint(IType toReach, IType type, IExpression iExpression){
		Vector<IExpression> v = new Vector<>();
		// The expression gathered along the path is returned once the target is reached.
		if (type.equals(toReach)){
			// base case
			v.add(iExpression);
			return v;
		} else {
			// Renamed variables start above the highest number already in the expression so they
			// do not clash with it.
			IncrementalIdentifiers vInc = new IncrementalIdentifiers();
			iExpression.accept(vInc);
			int min = vInc.getMaximumValue();
			for (Pair<IType,IType> p : this.typeEdges){
				if (p.getFirst().equals(type)){							
					Vector<IExpression> v1 = new Vector<IExpression>();
					IExpression expr = iExpression;
					if (type instanceof IView){ 
						//adjust expression with substitution of the edge, towards the edge's target
						List<Variable> toReplace = ((NonBooleanQuery)((IView)type).getSelectQuery().getQuery()).getOutput();
						List<IOperand> replacements = new Vector<IOperand>();
						if (p.getSecond() instanceof ITable){
							for (Variable var : ((ITable)p.getSecond()).getFreeVariables()){
								replacements.add(var);
							}
						} else if (p.getSecond() instanceof IView){
							for (Variable var : ((NonBooleanQuery)((IView)p.getSecond()).getSelectQuery().getQuery()).getOutput()){
								replacements.add(var);
							}
						}
						ReplaceFreeVariablesVisitor vRepl = new ReplaceFreeVariablesVisitor(toReplace, replacements, true, IncrementalIdentifiers.getPrefix(), min);
						iExpression.accept(vRepl);
						expr = vRepl.getResult();
						min = vRepl.getMinValue();
					}
					// The constraint so far is conjoined with the edge label and the search
					// continues from the edge's target; the recursion does not track visited
					// nodes, so it relies on the view graph having no cycles.
					v1.add(expr);
					v1.add(this.typeEdgeLabels.get(p));
					PolyadicExpression newExpr = null;
					try {
						newExpr = new PolyadicExpression(AndOperator.getInstance(), v1);
					} catch (MalformedExpressionException e) {
						// won't happen, there are two elements
						assert false;
					}
					v.addAll(getConstraint(toReach, p.getSecond(), newExpr));
				}
			}
		}	
		return v;
	}
}
