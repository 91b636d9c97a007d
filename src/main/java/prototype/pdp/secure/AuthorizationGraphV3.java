package prototype.pdp.secure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import prototype.objects.ITable;
import prototype.objects.IType;
import prototype.objects.IView;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.constraints.ForeignKeyConstraint;
import prototype.objects.constraints.IConstraint;
import prototype.objects.implementation.AnonymousView;
import prototype.privileges.SelectPrivilege;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
import prototype.queries.domain.relational.calculus.NonBooleanQuery;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.syntax.expressions.PolyadicExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PredicateExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.QuantifiedExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.domain.relational.calculus.visitors.FreeVariableVisitor;
import prototype.queries.domain.relational.calculus.visitors.IncrementalIdentifiers;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.OrOperator;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;
import prototype.util.Util;

public class AuthorizationGraphV3 {

	private Set<Node> nodes;

	private Set<Edge> edges;

	public AuthorizationGraphV3(IState state, IStatementFactory factory) throws MalformedExpressionException,
			MalformedQueryException, MalformedDbObjectException {

		super();

		// A null state leaves the node and edge sets null.
		if (state != null) {

			nodes = new LinkedHashSet<Node>();

			edges = new LinkedHashSet<Edge>();

			// create nodes for users
			for (IUser user : state.getUsers()) {
				nodes.add(new UserNode(user));
			}

			// create nodes for objects
			for (ITable table : state.getTables()) {

				// create the original expression for the table
				List<IOperand> operands = new Vector<IOperand>(table.getFreeVariables());
				PredicateExpression expr = new PredicateExpression(table, operands);

				// One view per subset of free variables: the subset is existentially quantified
				// and the remaining variables form the output. A table with fields a and b yields
				// four views: (a, b), (a), (b) and one with no output.
				for (Set<Variable> quantVars : Util.powerset(new LinkedHashSet<Variable>(table.getFreeVariables()))) {
					// A TreeSet puts the remaining output variables in sorted order, which keeps
					// views of the same table comparable.
					Set<Variable> vars = new TreeSet<Variable>(table.getFreeVariables());
					vars.removeAll(quantVars);
					NonBooleanQuery query;
					if (!quantVars.isEmpty()) {
						query = new NonBooleanQuery(new Vector<Variable>(vars),
								new QuantifiedExpression(ExistentialQuantifier.getInstance(), new LinkedHashSet<Variable>(quantVars), expr));
					} else {
						query = new NonBooleanQuery(new Vector<Variable>(vars), expr);
					}

					// create new view with query (but remember the original id)
					AnonymousView v = createAnonymousView(table.getId(), new Vector<Variable>(vars), query);
					nodes.add(new ExpressionNode(v));
				}
			}

			for (IView table : state.getViews()) {

				// create the original expression for the table
				List<IOperand> operands = new Vector<IOperand>(((NonBooleanQuery) table.getSelectQuery().getQuery()).getOutput());
				PredicateExpression expr = new PredicateExpression(table, operands);

				// Views are expanded the same way as tables, using the output variables of the
				// view query in place of table fields.
				for (Set<Variable> quantVars : Util.powerset(new LinkedHashSet<Variable>(((NonBooleanQuery) table.getSelectQuery().getQuery()).getOutput()))) {
					Set<Variable> vars = new TreeSet<Variable>(((NonBooleanQuery) table.getSelectQuery().getQuery()).getOutput());
					vars.removeAll(quantVars);
					NonBooleanQuery query;
					if (!quantVars.isEmpty()) {
						query = new NonBooleanQuery(new Vector<Variable>(vars),
								new QuantifiedExpression(ExistentialQuantifier.getInstance(), new LinkedHashSet<Variable>(quantVars), expr));
					} else {
						query = new NonBooleanQuery(new Vector<Variable>(vars), expr);
					}

					// create new view with query (but remember the original id)
					AnonymousView v = createAnonymousView(table.getId(), new Vector<Variable>(vars), query);
					nodes.add(new ExpressionNode(v));
				}
			}

			// merging ExpressionNodes that are equal up to variable renaming, until nothing merges
			while(merge()) {};
			
			// the following structure enables an incremental construction of the set of edges
			// 0) add an edge from a ExpressionNode to another if the latter has one free variable less 

			for (Node n : nodes) {
				if (n instanceof ExpressionNode) {
					Set<AnonymousView> exprs = ((ExpressionNode) n).obj();

					// Any view in the node serves as representative, since all the views of a node
					// are equal up to variable renaming.
					AnonymousView candidate = exprs.iterator().next();
					LinkedHashSet<Variable> freeVars = new LinkedHashSet<Variable>(candidate.getSelectQuery().getOutput());

					// Each edge drops exactly one free variable by quantifying it existentially; a
					// node with no free variables gets no such edge.
					if (freeVars.size() > 0) {
						for (Variable var : freeVars) {
							LinkedHashSet<Variable> quantVar = new LinkedHashSet<Variable>();
							quantVar.add(var);

							QuantifiedExpression quantExpr = new QuantifiedExpression(ExistentialQuantifier.getInstance(), 
									quantVar, candidate.getSelectQuery().getExpression());

							Set<Variable> actualFreeVars = new TreeSet<Variable>(freeVars);
							actualFreeVars.remove(var);

							NonBooleanQuery q = new NonBooleanQuery(new Vector<Variable>(actualFreeVars), quantExpr);

							Pair<ExpressionNode, Map<Variable, Variable>> res = getNodeFromExpression(q);

							// add detrimental variables to the map
							for (Variable variable : freeVars) {
								if (!variable.equals(var)) {
									res.getSecond().put(variable, variable);
								}
							}

							createEdge(n, res.getFirst(), res.getSecond());
						}
					}
				}
			}

			// 1) edges based on conjunctions
			for (Node n : nodes) {
				if (n instanceof ExpressionNode) {
					Set<AnonymousView> exprs = ((ExpressionNode) n).obj();

					AnonymousView candidate = exprs.iterator().next();
					Set<Variable> freeVars = new HashSet<Variable>(candidate.getSelectQuery().getOutput());

					for (AnonymousView view : exprs) {
						if (view.getSelectQuery().getExpression() instanceof PolyadicExpression 
								&& ((PolyadicExpression) view.getSelectQuery().getExpression()).getOperator() instanceof AndOperator) {
							// for each conjunct
							for (IExpression expr : ((PolyadicExpression) view.getSelectQuery().getExpression()).getExpressions()) {
								// Only a conjunct that is a plain predicate over exactly the free
								// variables of the node produces an edge; the containment is
								// checked in both directions so that the operand set equals the
								// free variable set.
								if (expr instanceof PredicateExpression 
										&& freeVars.containsAll(((PredicateExpression) expr).getOperands())
										&& ((PredicateExpression) expr).getOperands().containsAll(freeVars)) {
									// a new edge with the original expression

									// the variable at position i in the from Node must be mapped to the variable at position i in the to Node

									// we map each variable in expr to the corresponding one based on its position
									Pair<ExpressionNode, Map<Variable, Variable>> res = getNodeFromType(((PredicateExpression) expr).getType());
									AnonymousView c1 = res.getFirst().obj().iterator().next();
									Map<Variable, Variable> globalMap = new HashMap<Variable, Variable>();
									// Operands of the conjunct and outputs of the type node are
									// paired by position, which requires both to list fields in
									// the same order.
									for (int i = 0; i < c1.getCardinality(); i++) {
										Variable from = (Variable) ((PredicateExpression) expr).getOperands().get(i);
										Variable to = c1.getSelectQuery().getOutput().get(i);
										globalMap.put(from, to);
									}

									// the label consists of the remaining conjuncts
									IExpression label = null;
									// With two conjuncts the label is the remaining conjunct
									// itself; otherwise the remaining conjuncts are joined into a
									// new conjunction.
									if (((PolyadicExpression) view.getSelectQuery().getExpression()).getExpressions().size() == 2) {
										Vector<IExpression> otherConjuncts = new Vector<IExpression>(((PolyadicExpression) view.getSelectQuery().getExpression()).getExpressions());
										otherConjuncts.remove(expr);
										label = otherConjuncts.get(0);
									} else {
										Vector<IExpression> otherConjuncts = new Vector<IExpression>(((PolyadicExpression) view.getSelectQuery().getExpression()).getExpressions());
										otherConjuncts.remove(expr);
										try {
											label = new PolyadicExpression(AndOperator.getInstance(), otherConjuncts);
										} catch (MalformedExpressionException e1) {
											assert false; // should NOT be reached
										}
									}

									// retrieve the free variables of label
									FreeVariableVisitor vFree = new FreeVariableVisitor();
									label.accept(vFree);
									Set<Variable> labelFreeVars = vFree.getFreeVariables();

									// create one edge for each set of free variables
									for (Set<Variable> vars : Util.powerset(new HashSet<Variable>(freeVars))) {
										// An edge is produced only for subsets that keep every
										// free variable of the label, because a label cannot use a
										// variable that has been quantified away.
										if (vars.containsAll(labelFreeVars)) {
											// The set of free variables must contain the one occurring in the label

											// create the from query by quantifying existentially all variables that are not in vars
											List<Variable> quantVarsFrom = new Vector<Variable>(candidate.getSelectQuery().getOutput());
											quantVarsFrom.removeAll(vars);
											IExpression fromExpr;
											if (!quantVarsFrom.isEmpty()) {
												fromExpr = new QuantifiedExpression(ExistentialQuantifier.getInstance(), 
														new LinkedHashSet<Variable>(quantVarsFrom), 
														candidate.getSelectQuery().getExpression());
											} else {
												fromExpr = candidate.getSelectQuery().getExpression();
											}										

											// create the to query by quantifying existentially all variables that are not in vars
											List<Variable> correspondingVars = new Vector<Variable>();
											for (Variable var : vars) {
												correspondingVars.add(globalMap.get(var));
											}
											List<Variable> quantVarsDest = new Vector<Variable>(c1.getSelectQuery().getOutput());
											quantVarsDest.removeAll(correspondingVars);
											IExpression destExpr;
											if (!quantVarsDest.isEmpty()) {
												destExpr = new QuantifiedExpression(ExistentialQuantifier.getInstance(), 
														new LinkedHashSet<Variable>(quantVarsDest), 
														c1.getSelectQuery().getExpression());
											} else {
												destExpr = c1.getSelectQuery().getExpression();
											}

											// create the queries for destination and source nodes
											List<Variable> destVars = new Vector<Variable>(new TreeSet(correspondingVars));
											List<Variable> fromVars = new Vector<Variable>(new TreeSet(vars));
											NonBooleanQuery destQuery = new NonBooleanQuery(destVars, destExpr);
											NonBooleanQuery fromQuery = new NonBooleanQuery(fromVars, fromExpr);

											Pair<ExpressionNode, Map<Variable, Variable>> fromRes = getNodeFromExpression(fromQuery);
											Pair<ExpressionNode, Map<Variable, Variable>> destRes = getNodeFromExpression(destQuery);

											// each output of the from query goes to the output of the to query that
											// stands for the same operand of the conjunct
											Map<Variable, Variable> map = new HashMap<Variable, Variable>();
											for (int i = 0; i < fromQuery.getOutput().size(); i++) {
												map.put(fromRes.getSecond().get(fromQuery.getOutput().get(i)), 
														destRes.getSecond().get(destQuery.getOutput().get(destVars.indexOf(globalMap.get(fromVars.get(i))))));
											}
											createEdge(fromRes.getFirst(), destRes.getFirst(), map);
										}
									}	
								}
							}
						}
					}
				}
			}

			// 2) edges based on permissions
			for (Node n : nodes) {
				// A select grant on a type gives an edge from the grantee user node to the node of
				// the granted type.
				if (n instanceof UserNode) {
					// select outgoing edges
					for (IPositiveGrantStatement g : state.getPolicy()) {
						if (g.getPrivilege() instanceof SelectPrivilege
								&& g.getTarget().equals(n.obj())) {

							Pair<ExpressionNode, Map<Variable, Variable>> res = getNodeFromType(((SelectPrivilege) g.getPrivilege()).getObj());
							createEdge(n, res.getFirst(), res.getSecond());
						}
					}
				}
			}

			// edges based on referential constraints
			for (Node n : nodes) {
				if (n instanceof ExpressionNode) {
					// outgoing edges
					for (AnonymousView candidate : ((ExpressionNode) n).obj()) {

						// Only nodes whose view is a bare predicate over a table can be the target
						// of a foreign key.
						if (candidate.getSelectQuery().getExpression() instanceof PredicateExpression 
								&& ((PredicateExpression) candidate.getSelectQuery().getExpression()).getType() instanceof ITable) {

							ITable dest = (ITable) ((PredicateExpression) candidate.getSelectQuery().getExpression()).getType();

							// check for all other tables
							for (ITable from : state.getTables()) {
								
								for (IConstraint cstr : from.getConstraints()) {
									if (cstr instanceof ForeignKeyConstraint && 
											((ForeignKeyConstraint) cstr).getDestinationTable().equals(dest)) {

										// an edge from other to n exists
										Pair<ExpressionNode, Map<Variable, Variable>> res = getNodeFromType(from);
										AnonymousView destCandidate = res.getFirst().obj().iterator().next();

										// Source fields of the memberships
										List<Variable> fkFromFields = new Vector<Variable>();
										// Destination fields of the memberships
										List<Variable> fkDestFields = new Vector<Variable>();

										// retrieve the fields from the other
										for (int i = 0; i < from.getFields().size(); i++) {
											if (((ForeignKeyConstraint) cstr).getFields()
													.contains(from.getFields().get(i))) {
												// take the from table
												// take the variable at position i
												fkDestFields.add(destCandidate.getSelectQuery().getOutput().get(i));
												fkFromFields.add(candidate.getSelectQuery().getOutput()
														// take the position of the referenced field in the referenced table
														.get(dest.getFields().indexOf(((ForeignKeyConstraint) cstr).getDestinationFields()
																.get(((ForeignKeyConstraint) cstr).getFields().indexOf(from.getFields().get(i))))));
											}
										}

										// create one edge for each subset of fkDestFields over destView
										for (Set<Variable> vars : Util.powerset(new HashSet<Variable>(fkDestFields))) {
											// build the expression for the source view by quantifying all the variables not in the subsets

											// create the to query by quantifying existentially all variables that are not in vars
											List<Variable> quantVarsDest = new Vector<Variable>(destCandidate.getSelectQuery().getOutput());
											quantVarsDest.removeAll(vars);
											IExpression destExpr;
											if (!quantVarsDest.isEmpty()) {
												destExpr = new QuantifiedExpression(ExistentialQuantifier.getInstance(), 
														new LinkedHashSet<Variable>(quantVarsDest), 
														destCandidate.getSelectQuery().getExpression());
											} else {
												destExpr = destCandidate.getSelectQuery().getExpression();
											}

											// Source fields of the memberships
											List<Variable> varsAsList = new Vector<Variable>(destCandidate.getSelectQuery().getOutput());
											varsAsList.retainAll(vars);
											List<Variable> varsFrom = new Vector<Variable>();

											for (Variable v : vars) {
												// Each destination variable is paired with the
												// source variable at the same index in the foreign
												// key field lists.
												varsFrom.add(fkFromFields.get(fkDestFields.indexOf(v)));
											}

											LinkedHashSet<Variable> quantVarsFrom = new LinkedHashSet<Variable>(candidate.getSelectQuery().getOutput());
											quantVarsFrom.removeAll(varsFrom);

											// build the source query
											IExpression fromExpr;
											if (!quantVarsFrom.isEmpty()) {
												fromExpr = new QuantifiedExpression(ExistentialQuantifier.getInstance(), 
														quantVarsFrom, candidate.getSelectQuery().getExpression());
											} else {
												fromExpr = candidate.getSelectQuery().getExpression();
											}

											// build the target query
											NonBooleanQuery destQuery = new NonBooleanQuery(new Vector<Variable>(new TreeSet(varsAsList)), destExpr);
											NonBooleanQuery fromQuery = new NonBooleanQuery(new Vector<Variable>(new TreeSet(varsFrom)), fromExpr);

											// retrieve source and destination nodes
											Pair<ExpressionNode, Map<Variable, Variable>> fromRes = getNodeFromExpression(fromQuery);
											Pair<ExpressionNode, Map<Variable, Variable>> destRes = getNodeFromExpression(destQuery);

											// create the set of maps
											Map<Variable, Variable> map = new HashMap<Variable, Variable>();
											for (int i = 0; i < fromQuery.getOutput().size(); i++) {
												map.put(fromRes.getSecond().get(fromQuery.getOutput().get(i)), destRes.getSecond().get(destQuery.getOutput().get(i)));
											}
											createEdge(fromRes.getFirst(), destRes.getFirst(), map);
										}
									}
								}
							}
						}
					}
				}
			}

			// 4) edges based on disjunctions
			for (Node n : nodes) {
				if (n instanceof ExpressionNode) {
					Set<AnonymousView> exprs = ((ExpressionNode) n).obj();

					AnonymousView candidate = exprs.iterator().next();
					Set<Variable> freeVars = new HashSet<Variable>(candidate.getSelectQuery().getOutput());

					for (AnonymousView view : exprs) {
						if (view.getSelectQuery().getExpression() instanceof PolyadicExpression 
								&& ((PolyadicExpression) view.getSelectQuery().getExpression()).getOperator() instanceof OrOperator) {
							// for each disjunct
							for (IExpression expr : ((PolyadicExpression) view.getSelectQuery().getExpression()).getExpressions()) {
								if (expr instanceof PredicateExpression 
										&& freeVars.containsAll(((PredicateExpression) expr).getOperands())
										&& ((PredicateExpression) expr).getOperands().containsAll(freeVars)) {
									// a new edge with the original expression

									// the variable at position i in the from Node must be mapped to the variable at position i in the to Node

									// we map each variable in expr to the corresponding one based on its position
									Pair<ExpressionNode, Map<Variable, Variable>> res = getNodeFromType(((PredicateExpression) expr).getType());
									AnonymousView c1 = res.getFirst().obj().iterator().next();
									Map<Variable, Variable> globalMap = new HashMap<Variable, Variable>();
									// Here the map goes from the outputs of the type node to the
									// disjunct operands, the reverse of the conjunction case.
									for (int i = 0; i < c1.getCardinality(); i++) {
										Variable from = (Variable) ((PredicateExpression) expr).getOperands().get(i);
										Variable to = c1.getSelectQuery().getOutput().get(i);
										globalMap.put(to, from);
									}

									// for each set of variables that occur in exists____, build the views correspondingly
									for (Set<Variable> vars : Util.powerset(new HashSet<Variable>(freeVars))) {
										// The empty subset is skipped, so every disjunction edge
										// keeps at least one free variable.
										if (!vars.isEmpty()) {
											// build the target query by quantifying the free variables not in vars
											List<Variable> quantVarsDest = new Vector<Variable>(candidate.getSelectQuery().getOutput());
											quantVarsDest.removeAll(vars);
											IExpression destExpr;
											if (!quantVarsDest.isEmpty()) {
												destExpr = new QuantifiedExpression(ExistentialQuantifier.getInstance(), 
														new LinkedHashSet<Variable>(quantVarsDest), 
														candidate.getSelectQuery().getExpression());
											} else {
												destExpr = candidate.getSelectQuery().getExpression();
											}

											// Source fields of the memberships
											List<Variable> varsAsList = new Vector<Variable>(candidate.getSelectQuery().getOutput());
											varsAsList.retainAll(vars);
											LinkedHashSet<Variable> correspondingVars = new LinkedHashSet<Variable>();

											for (Variable var : vars) {
												// The variable at the same output position in the
												// type node stands for the variable of the
												// disjunction view.
												correspondingVars.add(res.getFirst().obj().iterator().next()
														.getSelectQuery().getOutput()
														// retrieve the position of the variable in the actual query
														.get(candidate.getSelectQuery().getOutput().indexOf(var)));
											}

											LinkedHashSet<Variable> quantVarsFrom = new LinkedHashSet<Variable>(c1.getSelectQuery().getOutput());
											quantVarsFrom.removeAll(correspondingVars);

											// build the source query
											IExpression fromExpr;
											if (!quantVarsFrom.isEmpty()) {
												fromExpr = new QuantifiedExpression(ExistentialQuantifier.getInstance(), 
														quantVarsFrom, c1.getSelectQuery().getExpression());
											} else {
												fromExpr = c1.getSelectQuery().getExpression();
											}

											// build the target query
											NonBooleanQuery destQuery = new NonBooleanQuery(new Vector<Variable>(new TreeSet(varsAsList)), destExpr);
											NonBooleanQuery fromQuery = new NonBooleanQuery(new Vector<Variable>(new TreeSet(correspondingVars)), fromExpr);

											// retrieve source and destination nodes
											Pair<ExpressionNode, Map<Variable, Variable>> fromRes = getNodeFromExpression(fromQuery);
											Pair<ExpressionNode, Map<Variable, Variable>> destRes = getNodeFromExpression(destQuery);

											// create map between views
											Map<Variable, Variable> map = new HashMap<Variable, Variable>();
											for (int i = 0; i < fromQuery.getOutput().size(); i++) {
												map.put(fromRes.getSecond().get(fromQuery.getOutput().get(i)), globalMap.get(destRes.getSecond().get(destQuery.getOutput().get(i))));
											}
											createEdge(fromRes.getFirst(), destRes.getFirst(), map);
										}
									}
								}
							}
						}
					}
				}
			}
			
		}
	}

	private boolean merge() throws MalformedExpressionException,
	MalformedDbObjectException, MalformedQueryException {
		boolean modified = false;

		// Both loops iterate over copies because matching nodes are removed from and added to the
		// node set inside the loop.
		for (Node n1 : new LinkedHashSet<Node>(nodes)) {
			for (Node n2 : new LinkedHashSet<Node>(nodes)) {
				// if two nodes correspond to the same query up to variable renaming, they must be merged
				if (n1 instanceof ExpressionNode && n2 instanceof ExpressionNode && !n1.equals(n2)) { 
					for (AnonymousView v1 : ((ExpressionNode) n1).obj()) {
						for (AnonymousView v2 : ((ExpressionNode) n2).obj()) {
							// check whether two views are equal or not up to variable renaming
							boolean equal = false;

							// map for v1
							UniformVariableAssignmentVisitor v = new UniformVariableAssignmentVisitor();
							v1.getSelectQuery().getExpression().accept(v);
							IExpression v1Expr = v.getRenamedExpression();
							Map<Variable, Integer> v1Map = v.getAssignment();

							// map for v2
							v = new UniformVariableAssignmentVisitor();
							v2.getSelectQuery().getExpression().accept(v);
							IExpression v2Expr = v.getRenamedExpression();
							Map<Variable, Integer> v2Map = v.getAssignment();
							
							if (v1Expr.equals(v2Expr)) {

								Map<Variable, Variable> map = new HashMap<Variable, Variable>();	
								// Two variables correspond when the uniform renaming assigned them
								// the same number in both views.
								for (Variable from : v1Map.keySet()) {
									for (Variable to : v2Map.keySet()) {
										if (v2Map.get(to).equals(v1Map.get(from))) {
											map.put(from, to);
											break;
										}
									}
								}

								// check that the output of the first rewriten to the ones of the second is the same
								List<Variable> v1Vars = new Vector<Variable>();
								for (Variable var : v1.getSelectQuery().getOutput()) {
									v1Vars.add(map.get(var));
								}
								List<Variable> v2Vars = v2.getSelectQuery().getOutput();
								// Two views are merged only when the renamed bodies are equal and
								// the outputs correspond in the same order.
								if (v1Vars.equals(v2Vars)) {
									equal = true;
								}
								
							}

							// Nodes already merged in this pass are no longer in the set.
							if (equal && nodes.contains(n1) && nodes.contains(n2)) {
								modified = true;
								// The two nodes are replaced by one node holding the views of
								// both; the merged node inlines its views again through its
								// constructor.
								nodes.remove(n1);
								nodes.remove(n2);
								LinkedHashSet<AnonymousView> views = new LinkedHashSet<AnonymousView>();
								views.addAll(((ExpressionNode) n1).obj());
								views.addAll(((ExpressionNode) n2).obj());
								Node merged = new ExpressionNode(views);
								nodes.add(merged);
							}

						}

					}
				}
			}
		}

		return modified;
	}

	private void createEdge(Node from, Node to, Map<Variable, Variable> map) {
		// Self-loops are never stored, and since edges live in a set, repeated edges with the same
		// endpoints and map are stored once.
		if (!from.equals(to)) {
			Edge edge = new Edge(from, to, map);
			edges.add(edge);
		}
	}

	/**
	 * The view id is the original id followed by the output variables in parentheses, for example
	 * "t_(x, y)"; with no outputs or a null list the id stays unchanged.
	 */
	private AnonymousView createAnonymousView(String id, List<Variable> vars, NonBooleanQuery query) {
		List<String> fields = new Vector<String>();

		// rename the variables accornding to vars
		String viewId = id;
		for (int i = 0; i < query.getOutput().size(); i++) {
			if(vars != null) {
				// The parenthesis opens before the first variable and closes after the last.
				if (i == 0) {
					viewId += "_(";
				} else {
					viewId += ", ";
				}
				viewId += vars.get(i).toString();
			}

			fields.add(query.getOutput().get(i).toString());

			if (vars != null && i == query.getOutput().size() - 1) {
				viewId += ")";
			}
		}
		try {
			return new AnonymousView(viewId, fields, query);
		} catch (MalformedDbObjectException e) {
			// A failure to build the view returns null when assertions are disabled.
			assert false;
			return null;
		}
	}

	/**
	 * Builds a query whose operands and outputs are the field names of the type in field order,
	 * then looks up the matching node.
	 */
	private Pair<ExpressionNode, Map<Variable, Variable>> getNodeFromType(IType type) throws MalformedExpressionException, MalformedQueryException {
		Vector<IOperand> operands = new Vector<IOperand>();
		Vector<Variable> variables = new Vector<Variable>();
		for (String op : type.getFields()) {
			operands.add(new Variable(op));
			variables.add(new Variable(op));
		}
		PredicateExpression pred = new PredicateExpression(type, operands);

		NonBooleanQuery q = new NonBooleanQuery(variables, pred);
		return getNodeFromExpression(q);
	}

	private Pair<ExpressionNode, Map<Variable, Variable>> getNodeFromExpression(NonBooleanQuery q) {

		// create normalized expression for key
		UniformVariableAssignmentVisitor v = new UniformVariableAssignmentVisitor();
		q.getExpression().accept(v);
		IExpression key = v.getRenamedExpression();

		IExpression old = null;
		// Renaming with the visitor above leaves the highest variable number in use; it seeds the
		// next visitor so that variables introduced while removing anonymous views get numbers
		// that cannot collide with the existing ones.
		int min = v.getMaximumValue();
		IExpression normalized = key;
		// Removing anonymous views can expose further anonymous views, so the rewrite repeats
		// until one pass leaves the expression unchanged.
		do {
			RemoveAnonymousViewsVisitor vAnonymViews = new RemoveAnonymousViewsVisitor(min);
			normalized.accept(vAnonymViews);
			old = normalized;
			normalized = vAnonymViews.getTransformed();
			min = vAnonymViews.getMinValue();
		} while (!old.equals(normalized));	

		// The expression is renumbered after normalization so that it compares equal to a
		// candidate view that differs only in variable names.
		v = new UniformVariableAssignmentVisitor();
		normalized.accept(v);
		key = v.getRenamedExpression();
		// retrieve variable map for key
		Map<Variable, Integer> keyMap = v.getAssignment();

		// Returns the first expression node holding a view equal to the query up to variable
		// renaming with the same output order; returns null when no node matches, so callers that
		// dereference the result assume such a node exists.
		for (Node n : nodes) {
			if (n instanceof ExpressionNode) {
				ExpressionNode node = (ExpressionNode) n;

				for (AnonymousView view : node.obj()) {
					NonBooleanQuery q1 = view.getSelectQuery();

					// create also the normalized form for the candidate
					UniformVariableAssignmentVisitor v1 = new UniformVariableAssignmentVisitor();
					q1.getExpression().accept(v1);
					IExpression candidate = v1.getRenamedExpression();

					// retrieve variable map
					Map<Variable, Integer> candidateMap = v1.getAssignment();

					// check if the expressions are equal, up to variable renaming
					if (key.equals(candidate)) {
						// the two expressions are equal up to variable renaming
						// we now create the map, correlating the nodes of the two

						// this will correlate the variables of the two in order to be able to rename one
						Map<Variable, Variable> map = new HashMap<Variable, Variable>();

						// Two variables correspond when the uniform renaming gave them the same
						// number; the map sends each variable of the query to its counterpart in
						// the candidate view.
						for (Variable from : keyMap.keySet()) {
							for (Variable to : candidateMap.keySet()) {
								if (candidateMap.get(to).equals(keyMap.get(from))) {
									map.put(from, to);
									break;
								}
							}
						}
						// now check that the output in the correct order is preserved
						List<Variable> keyVars = new Vector<Variable>();
						for (Variable var : q.getOutput()) {
							keyVars.add(map.get(var));
						}

						List<Variable> candidateVars = q1.getOutput();
						// Equal bodies are not enough: the outputs must line up position by
						// position. For example, a query with output (x, y) and a view with output
						// (b, a) match only when x maps to b and y maps to a.
						if (candidateVars.equals(keyVars)) {
							return new Pair<ExpressionNode, Map<Variable, Variable>>((ExpressionNode) n, map);
						}
					}
				}
			} 
		}
		return null;
	}

	@Override
	public String toString() {
		String print = "NODES:" + System.getProperty("line.separator");
		for (Node n : nodes) {
			print += n + System.getProperty("line.separator");
		}
		print += "EDGES: " + System.getProperty("line.separator");
		for (Edge e : edges) {
			print += (e + System.getProperty("line.separator"));
		}
		return print;
	}

	/**
	 * Inlines the definitions (and their nested definitions) of anonymous views in <code>expr</code>.
	 * @param expr
	 */
	private static LinkedHashSet<AnonymousView> inlineDefs(AnonymousView expr) throws MalformedExpressionException, MalformedDbObjectException, MalformedQueryException {

		LinkedHashSet<AnonymousView> expanded = new LinkedHashSet<AnonymousView>();

		String id = expr.getId();
		List<String> fields = expr.getFields();

		// the normalized version of the input (up to variable renaming is used to perform the visit)
		AnonymousView normalized = expr;
		AnonymousView old = null;
		IncrementalIdentifiers vInc = new IncrementalIdentifiers();
		// Variables are renumbered with incremental identifiers first so that the output variables
		// and the body share a single naming scheme.
		normalized.getSelectQuery().getExpression().accept(vInc);
		IExpression normalizedExpr = vInc.getRenamedExpression();
		List<Variable> normalizedVars = new Vector<Variable>();
		// Output variables are renamed with the same assignment as the body so that they keep
		// referring to the same positions.
		for (Variable var : normalized.getSelectQuery().getOutput()) {
			normalizedVars.add(new Variable(
					IncrementalIdentifiers.getPrefix() + 
					vInc.getAssignment().get(var)));
		}

		normalized = new AnonymousView(id, fields, new NonBooleanQuery(normalizedVars, normalizedExpr));
		int min = vInc.getMaximumValue();

		// Invoker-mode expansion repeats until a pass produces no change; every intermediate form
		// is kept, so the node matches the view at every stage of inlining.
		do {
			NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.INVOKER);
			normalized.getSelectQuery().getExpression().accept(vNorm);
			old = normalized;
			normalizedExpr = vNorm.getNormalizedExpression();
			normalized = new AnonymousView(id, fields, new NonBooleanQuery(normalizedVars, normalizedExpr));
			expanded.add(normalized);
			min = vNorm.getMaximumValue();
		} while (!old.equals(normalized));

		expanded.add(normalized);

		// owner-mode expansion, each step followed by invoker-mode expansion, until a whole step
		// changes nothing
		AnonymousView beforeOwnerStep = null;
		do {

			NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.OWNER);
			normalized.getSelectQuery().getExpression().accept(vNorm);
			beforeOwnerStep = normalized;
			normalizedExpr = vNorm.getNormalizedExpression();
			normalized = new AnonymousView(id, fields, new NonBooleanQuery(normalizedVars, normalizedExpr));
			min = vNorm.getMaximumValue();

			do {
				vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.INVOKER);
				normalized.getSelectQuery().getExpression().accept(vNorm);
				old = normalized;
				normalizedExpr = vNorm.getNormalizedExpression();
				normalized = new AnonymousView(id, fields, new NonBooleanQuery(normalizedVars, normalizedExpr));
				expanded.add(normalized);
				min = vNorm.getMaximumValue();
			} while (!old.equals(normalized));

			expanded.add(normalized);

			// The next owner-mode visitor must start numbering above every variable created so
			// far.
			min = vNorm.getMaximumValue();

		} while (!beforeOwnerStep.equals(normalized));

		return expanded;
	}

	class UserNode extends Node {

		public UserNode(IUser user) {
			super(user);
		}

		@Override
		public IUser obj() {
			return (IUser) super.obj();
		}

	}

	class ExpressionNode extends Node {

		public ExpressionNode(AnonymousView expr) throws MalformedExpressionException, MalformedDbObjectException, MalformedQueryException {
			super();
			// A node made from a single view holds that view together with every form produced by
			// inlining its definitions.
			super.obj = AuthorizationGraphV3.inlineDefs(expr);
		}
		
		public ExpressionNode(LinkedHashSet<AnonymousView> exprs) throws MalformedExpressionException, MalformedDbObjectException, MalformedQueryException {
			super();
			super.obj = inlineDefs(exprs);
		}
		
		private LinkedHashSet<AnonymousView> inlineDefs(Set<AnonymousView>exprs) throws MalformedExpressionException, MalformedDbObjectException, MalformedQueryException {

			LinkedHashSet<AnonymousView> expanded = new LinkedHashSet<AnonymousView>();
			for(AnonymousView expr : exprs) {
				expanded.addAll(AuthorizationGraphV3.inlineDefs(expr));
			}
			return expanded;
			
		}

		@Override
		public LinkedHashSet<AnonymousView> obj() {
			return (LinkedHashSet<AnonymousView>) super.obj();
		}

		@Override
		public String toString() {
			// Only the first view of the node is printed.
			return ((LinkedHashSet<AnonymousView>) super.obj()).iterator().next().toString();
		}

	}

	/**
	 * Node identity and hashing are those of the wrapped object, so two nodes wrapping equal users
	 * or equal view sets count as the same node.
	 */
	abstract class Node {

		private Object obj;

		// used by subclasses that set obj themselves
		private Node() {
		}

		public Node(Object obj) {
			super();
			this.obj = obj;
		}

		public Object obj() {
			return obj;
		}

		@Override
		public String toString() {
			return obj.toString();
		}

		@Override
		public int hashCode() {
			// Nodes are kept in hash sets, so the wrapped object must not change while the node is
			// in a set.
			return obj.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if(obj instanceof Node) {
				return this.obj.equals(((Node)obj).obj);
			} else {
				return false;
			}
		}

	}

	class Edge {

		private Node from;

		private Node to;

		private Map<Variable, Variable> variables;

		public Edge(Node from, Node to, Map<Variable, Variable> variables) {
			super();
			this.from = from;
			this.to = to;
			this.variables = variables;
		}

		public Node from() {
			return from;
		}

		public Node to() {
			return to;
		}

		public Map<Variable, Variable> variables() {
			return variables;
		}

		@Override
		public String toString() {
			return from + " ---" + variables + "---> " + to;
		}

		/**
		 * The hash combines both endpoints and the variable map, so it agrees with equals.
		 */
		@Override
		public int hashCode() {
			int result = 17;
			result = 31 * result + from.hashCode();
			result = 31 * result + to.hashCode();
			result = 31 * result + variables.hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof Edge)) {
				return false;
			} else {
				if (obj == this) {
					return true;
				} else {
					if (((Edge)obj).from.equals(from)
							&& ((Edge)obj).to.equals(to)
							&& ((Edge)obj).variables.equals(variables)) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
		
	}
}
