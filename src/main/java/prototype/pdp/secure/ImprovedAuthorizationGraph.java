/*
 * Builds a graph for deciding what a user may read and turns paths in it into query constraints.
 * Nodes are users and sets of equivalent views; for each table and view of the state, the views
 * cover every choice of existentially quantified columns. Edges are added in order for
 * projections, conjunctions, select grants, foreign keys and disjunctions; each edge carries a
 * label expression and a variable renaming. The public getConstraint looks up the node of a query
 * and walks every path from the user's grant edges to it. It joins the conjoined labels of those
 * paths into one disjunction over the query's own free variables.
 */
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
import prototype.queries.domain.relational.calculus.syntax.expressions.FalseExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PolyadicExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PredicateExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.QuantifiedExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.TrueExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.domain.relational.calculus.visitors.FreeVariableVisitor;
import prototype.queries.domain.relational.calculus.visitors.IncrementalIdentifiers;
import prototype.queries.domain.relational.calculus.visitors.ReplaceFreeVariablesVisitor;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.OrOperator;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.system.interfaces.IState;
import prototype.users.IUser;
import prototype.util.Pair;
import prototype.util.Util;

/**
 * Holds the graph and answers constraint queries. Both sets are filled once by the constructor and
 * only read afterwards.
 */
public class ImprovedAuthorizationGraph {
	/**
	 * Insertion-ordered, so iteration order follows construction order. Expression nodes are
	 * located by structural lookup, not by identity.
	 */
	private Set<Node> nodes;
	/**
	 * Each edge is kept once, because Edge equality covers both ends, the label and the variable
	 * map.
	 */
	private Set<Edge> edges;
	
	/**
	 * A node whose payload is the ordered set of every normalized form of one or more views. The
	 * first view in the set is used throughout the class as its representative.
	 */
	class ExpressionNode extends Node {
		public ExpressionNode(AnonymousView expr)
				throws MalformedExpressionException,MalformedDbObjectException, MalformedQueryException {
			super();
			// The private no-argument Node constructor is used so the payload can be assigned only
			// after the view has been expanded by the static inlineDefs.
			super.obj = ImprovedAuthorizationGraph.inlineDefs(expr);
		}
		
		public ExpressionNode(LinkedHashSet<AnonymousView> exprs) 
				throws MalformedExpressionException, MalformedDbObjectException, MalformedQueryException {
			super();
			super.obj = inlineDefs(exprs);
		}
		
		/**
		 * Unions the expansions of each view in iteration order, so the first view of the input
		 * set contributes the first elements of the result.
		 */
		private LinkedHashSet<AnonymousView> inlineDefs(Set<AnonymousView> exprs) 
				throws MalformedExpressionException,MalformedDbObjectException, MalformedQueryException {
			LinkedHashSet<AnonymousView> expanded = new LinkedHashSet<AnonymousView>();
			for (AnonymousView expr : exprs) {
				expanded.addAll(ImprovedAuthorizationGraph.inlineDefs(expr));
			}
			return expanded;
		}
		
		/**
		 * The cast holds because both constructors store a LinkedHashSet of views.
		 */
		@SuppressWarnings("unchecked")
		public LinkedHashSet<AnonymousView> obj() {
			return (LinkedHashSet<AnonymousView>) super.obj();
		}
		
		public String toString() {
			// Prints only the representative view. Two nodes can print alike yet differ in their
			// other views.
			return ((LinkedHashSet<AnonymousView>) super.obj()).iterator().next().toString();
		}
	}
	
	/**
	 * A node for a grantee. Its payload is compared against policy targets and against the user
	 * passed to getConstraint.
	 */
	class UserNode extends Node {
		public UserNode(IUser user) {
			super(user);
		}
		
		public IUser obj() {
			return (IUser) super.obj();
		}
	}
	
	/**
	 * Equality and hashing delegate to the payload. For an expression node the payload is the
	 * whole view set, so merging nodes creates a new, unequal node.
	 */
	abstract class Node {
		private Object obj;
		
		/**
		 * Only reachable from ExpressionNode, which sets obj itself after calling it.
		 */
		@SuppressWarnings("unused")
		private Node() {
		}
		
		public Node(Object obj) {
			this.obj = obj;
		}
		
		public Object obj() {
			return this.obj;
		}
		
		public String toString() {
			return obj.toString();
		}
		
		public int hashCode() {
			
			return obj.hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof Node) {
				return this.obj.equals(((Node) obj).obj);
			} else {
				return false;
			}
		}
	}
	
	/**
	 * A directed edge. Its variables map renames free variables of a label at the source into the
	 * variable names used at the destination node.
	 */
	class Edge {
		private Node from;
		private Node to;
		private IExpression label;
		private Map<Variable,Variable> variables;
		
		public Edge(Node from, Node to, IExpression label,
				Map<Variable,Variable> variables) {
			this.from = from;
			this.to = to;
			this.label = label;
			this.variables = variables;
		}
		
		public Node from() {
			return this.from;
		}
		
		public IExpression label() {
			return this.label;
		}
		
		public Node to() {
			return this.to;
		}
		
		public Map<Variable,Variable> variables() {
			return this.variables;
		}
		
		@Override
		public String toString() {
			return from + " ---[ " + label + " ] " + variables +  " ---> " + to;
		}
		
		/**
		 * Uses all four fields, matching equals. All of them must be non-null, as both methods
		 * dereference them.
		 */
		public int hashCode() {
			int result = 17;
			result = 31 * result + from.hashCode();
			result = 31 * result + to.hashCode();
			result = 31 * result + label.hashCode();
			result = 31 * result + variables.hashCode();
			return result;
		}
		
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			} else {
				if (obj instanceof Edge) {
					if (obj == this) {
						return true;
					} else {
						if (((Edge) obj).from.equals(this.from) && 
								((Edge) obj).to.equals(this.to) &&
								((Edge) obj).label.equals(this.label) &&
								((Edge) obj).variables.equals(this.variables)) {
							return true;
						} else {
							return false;
						}
					}
				} else {
					return false;
				}
			}
		}
	}
	
	/**
	 * Constructs an authorization graph from a given state 
	 * @param state
	 * @throws MalformedExpressionException 
	 * @throws MalformedQueryException 
	 * @throws MalformedDbObjectException
	 */
	@SuppressWarnings("unchecked")
	public ImprovedAuthorizationGraph(IState state, IStatementFactory factory)
			throws MalformedExpressionException, MalformedQueryException, MalformedDbObjectException {
		// With a null state, nodes and edges stay null, and every other method that reads them
		// will fail.
		if (state != null) {
			nodes = new LinkedHashSet<Node>();
			edges = new LinkedHashSet<Edge>();
			// create user nodes
			for (IUser user : state.getUsers()) {
				nodes.add(new UserNode(user));
			}
			// create table nodes
			for (ITable table : state.getTables()) {
				// The predicate applies the table to its own free variables, so its operands match
				// the table's columns in order.
				List<IOperand> operands = new Vector<IOperand>(
						table.getFreeVariables());
				PredicateExpression expr = new PredicateExpression(table,
						operands);
				// For each subset of the columns, the subset is existentially quantified and the
				// rest becomes the output. For a table with columns x and y this gives four nodes:
				// T(x,y), then ∃y with output x, then ∃x with output y, and a closed ∃x,y with no
				// output.
				for (Set<Variable> quantVars : Util.powerset(new LinkedHashSet<Variable>(
						table.getFreeVariables()))) {
					// A TreeSet sorts the remaining variables, so the output order of a projection
					// does not depend on the order of the subset.
					Set<Variable> vars = new TreeSet<Variable>(
							table.getFreeVariables());
					vars.removeAll(quantVars);
					NonBooleanQuery query;
					// The empty subset keeps the bare predicate instead of wrapping it in a
					// quantifier over nothing.
					if (!quantVars.isEmpty()) {
						query = new NonBooleanQuery(
								new Vector<Variable>(vars),
								new QuantifiedExpression(
										ExistentialQuantifier.getInstance(),
										new LinkedHashSet<Variable>(quantVars),
										expr));
					} else {
						query = new NonBooleanQuery(new Vector<Variable>(vars),
								expr);
					}
					AnonymousView v = createAnonymousView(table.getId(),
							new Vector<Variable>(vars), query);
					Node n = new ExpressionNode(v);
					nodes.add(n);
				}
			}
			// create view nodes
			for (IView table : state.getViews()) {
				// Views are treated like tables, but their columns are taken from the output
				// variables of their defining select query.
				List<IOperand> operands = new Vector<IOperand>(
						((NonBooleanQuery) table.getSelectQuery().getQuery()).getOutput());
				PredicateExpression expr = new PredicateExpression(table,
						operands);
				for (Set<Variable> quantVars : Util.powerset(new LinkedHashSet<Variable>(
						((NonBooleanQuery) table.getSelectQuery().getQuery()).getOutput()))) {
					Set<Variable> vars = new TreeSet<Variable>(
							((NonBooleanQuery) table.getSelectQuery().getQuery()).getOutput());
					vars.removeAll(quantVars);
					NonBooleanQuery query;
					if (!quantVars.isEmpty()) {
						query = new NonBooleanQuery(
								new Vector<Variable>(vars),
								new QuantifiedExpression(
										ExistentialQuantifier.getInstance(),
										new LinkedHashSet<Variable>(quantVars),
										expr));
					} else {
						query = new NonBooleanQuery(new Vector<Variable>(vars),
								expr);
					}
					AnonymousView v = createAnonymousView(table.getId(),
							new Vector<Variable>(vars), query);
					Node n = new ExpressionNode(v);
					nodes.add(n);
				}
			}
			// merge equal nodes, until nothing merges
			while (merge()) {
			}
			// edges from each node to the nodes quantifying one of its variables
			for (Node n : nodes) {
				if (n instanceof ExpressionNode) {
					Set<AnonymousView> exprs = ((ExpressionNode) n).obj();
					AnonymousView candidate = exprs.iterator().next();
					LinkedHashSet<Variable> freeVars = new LinkedHashSet<Variable>(
							candidate.getSelectQuery().getOutput());
					// Closed nodes have nothing left to quantify and get no projection edge.
					if (freeVars.size() > 0) {
						for (Variable var : freeVars) {
							LinkedHashSet<Variable> quantVar = new LinkedHashSet<Variable>();
							quantVar.add(var);
							QuantifiedExpression quantExpr = new QuantifiedExpression(
									ExistentialQuantifier.getInstance(),
									quantVar,
									candidate.getSelectQuery().getExpression());
							Set<Variable> actualFreeVars = new TreeSet<Variable>(
									freeVars);
							actualFreeVars.remove(var);
							NonBooleanQuery q = new NonBooleanQuery(
									new Vector<Variable>(actualFreeVars),
									quantExpr);
							// The lookup map renames variables of the built query into the target
							// node's variables. Adding the surviving outputs as identity entries
							// keeps them, with their own names, in the edge map.
							Pair<ExpressionNode, Map<Variable, Variable>> res = getNodeFromExpression(q);
							for (Variable variable : freeVars) {
								if (!variable.equals(var)) {
									res.getSecond().put(variable, variable);
								}
							}
							createEdge(n, res.getFirst(), TrueExpression.getInstance(), res.getSecond());
						}
					}
				}
			}
			// edges for conjunctions
			for (Node n : nodes) {
				if (n instanceof ExpressionNode) {
					Set<AnonymousView> exprs = ((ExpressionNode) n).obj();
					AnonymousView candidate = exprs.iterator().next();
					Set<Variable> freeVars = new HashSet<Variable>(
							candidate.getSelectQuery().getOutput());
					for (AnonymousView view : exprs) {
						if (view.getSelectQuery().getExpression() instanceof PolyadicExpression &&
								((PolyadicExpression) view.getSelectQuery().getExpression())
								.getOperator() instanceof AndOperator) {
							for (IExpression expr : (((PolyadicExpression) view.getSelectQuery().getExpression()).getExpressions())) {
								if (expr instanceof PredicateExpression &&
										freeVars.containsAll(((PredicateExpression) expr).getOperands()) &&
										((PredicateExpression) expr).getOperands().containsAll(freeVars)) {
									// The node of the predicate's own type, over all its fields,
									// is the base of the conjunct. globalMap pairs each conjunct
									// operand with the base output at the same position.
									Pair<ExpressionNode,Map<Variable,Variable>> res = getNodeFromType(((PredicateExpression) expr).getType());
									AnonymousView c1 = res.getFirst().obj().iterator().next();
									Map<Variable,Variable> globalMap = new HashMap<Variable,Variable>();
									for (int i = 0; i < c1.getCardinality(); i++) {
										Variable from = (Variable) ((PredicateExpression) expr).getOperands().get(i);
										Variable to = c1.getSelectQuery().getOutput().get(i);
										globalMap.put(from, to);
									}
									IExpression label = null;
									// The label is whatever the conjunction adds to the predicate:
									// the single other conjunct, or an AND of all the others when
									// there are three or more.
									if (((PolyadicExpression) view.getSelectQuery().getExpression()).getExpressions().size() == 2){
										Vector<IExpression> otherConjuncts = new Vector<IExpression>(((PolyadicExpression) view.getSelectQuery().getExpression()).getExpressions());
										otherConjuncts.remove(expr);
										label = otherConjuncts.get(0);
									} else {
										Vector<IExpression> otherConjuncts = new Vector<IExpression>(((PolyadicExpression) view.getSelectQuery().getExpression()).getExpressions());
										otherConjuncts.remove(expr);		
										try {
											label = new PolyadicExpression(AndOperator.getInstance(),otherConjuncts);
										} catch (MalformedExpressionException e1) {
											assert(false);
										}
									}
									FreeVariableVisitor vFree = new FreeVariableVisitor();
									label.accept(vFree);
									Set<Variable> labelFreeVars = vFree.getFreeVariables();									
									// Only output subsets that contain every free variable of the
									// label are used, so the label stays expressible over the kept
									// variables. The edge runs from this node projected to the
									// subset to the base node projected to the matching variables.
									for (Set<Variable> vars : Util.powerset(new HashSet<Variable>(freeVars))) {
										if (vars.containsAll(labelFreeVars)) {
											// make query from c
											List<Variable> quantVarsFrom = new Vector<Variable>(candidate.getSelectQuery().getOutput());
											quantVarsFrom.removeAll(vars);
											IExpression fromExpr;
											if (!quantVarsFrom.isEmpty()) {
												fromExpr = new QuantifiedExpression(
														ExistentialQuantifier
																.getInstance(),
														new LinkedHashSet<Variable>(
																quantVarsFrom),
																candidate.getSelectQuery()
																		.getExpression());
											} else {
												fromExpr = candidate.getSelectQuery()
														.getExpression();
											}
											// make query from c1
											List<Variable> correspondingVars = new Vector<Variable>();
											for (Variable var : vars) {
												correspondingVars.add(globalMap.get(var));
											}
											List<Variable> quantVarsDest = new Vector<Variable>(c1.getSelectQuery().getOutput());
											quantVarsDest.removeAll(correspondingVars);
											IExpression destExpr;
											if (!quantVarsDest.isEmpty()) {
												destExpr = new QuantifiedExpression(
														ExistentialQuantifier
																.getInstance(),
														new LinkedHashSet<Variable>(
																quantVarsDest),
																c1.getSelectQuery()
																		.getExpression());
											} else {
												destExpr = c1.getSelectQuery()
														.getExpression();
											}
											// Both outputs are sorted, so position i in fromVars
											// need not match position i in destVars. The map
											// therefore looks up the destination position through
											// globalMap rather than by index.
											List<Variable> destVars = new Vector<Variable>(new TreeSet(correspondingVars));
											List<Variable> fromVars = new Vector<Variable>(new TreeSet(vars));
											NonBooleanQuery destQuery = new NonBooleanQuery(destVars,destExpr);
											NonBooleanQuery fromQuery = new NonBooleanQuery(fromVars,fromExpr);
											Pair<ExpressionNode, Map<Variable, Variable>> fromRes = getNodeFromExpression(fromQuery);
											Pair<ExpressionNode, Map<Variable, Variable>> destRes = getNodeFromExpression(destQuery);
											Map<Variable, Variable> map = new HashMap<Variable, Variable>();
											// each output of the from query goes to the output of the to query that
											// stands for the same operand of the conjunct
											for (int i = 0; i < fromQuery.getOutput().size(); i++) {
												// Example: if fromVars is [a,b] and globalMap sends
												// a to f2 and b to f1, then the sorted destVars is
												// [f1,f2]. The loop pairs a with index 1 and b with
												// index 0, both translated into the found nodes'
												// variables.
												map.put(fromRes.getSecond().get(fromQuery.getOutput().get(i)), destRes.getSecond().get(destQuery.getOutput().get(destVars.indexOf(globalMap.get(fromVars.get(i))))));
											}
											createEdge(fromRes.getFirst(), destRes.getFirst(), label, map);
										}
									}
								}
							}
						}
					}
				}
			}
			// state policy users nodes
			for (Node n : nodes) {
				if (n instanceof UserNode) {
					for (IPositiveGrantStatement g : state.getPolicy()) {
						// Grant of select
						if (g.getPrivilege() instanceof SelectPrivilege
								&& g.getTarget().equals(n.obj())) {
							Pair<ExpressionNode, Map<Variable, Variable>> res = getNodeFromType(((SelectPrivilege) g
									.getPrivilege()).getObj());
							createEdge(n, res.getFirst(),
									TrueExpression.getInstance(),
									res.getSecond());
						}
					}
				}
			}
			// foreign key constraints
			for (Node n : nodes) {
				if (n instanceof ExpressionNode) {
					for (AnonymousView candidate: ((ExpressionNode) n).obj()) {
						if (candidate.getSelectQuery().getExpression() instanceof PredicateExpression &&
								((PredicateExpression) candidate.getSelectQuery().getExpression()).getType() instanceof ITable) {
							ITable dest = (ITable) ((PredicateExpression) candidate.getSelectQuery().getExpression()).getType();
							// find the tables with a foreign key pointing to dest
							for (ITable from : state.getTables()){
								for (IConstraint cstr : from.getConstraints()) {
									if (cstr instanceof ForeignKeyConstraint && ((ForeignKeyConstraint) cstr).getDestinationTable().equals(dest)) {
										// Despite its name, destCandidate is the representative
										// view of the referencing table's full node.
										Pair<ExpressionNode, Map<Variable, Variable>> res = getNodeFromType(from);
										AnonymousView destCandidate = res.getFirst().obj().iterator().next();
										List<Variable> fkFromFields = new Vector<Variable>();
										List<Variable> fkDestFields = new Vector<Variable>();
										// For each referencing column that belongs to the key,
										// fkDestFields gets that column's output in the
										// referencing node. fkFromFields gets the candidate's
										// output at the position of the referenced column paired
										// with it in the key.
										for (int i = 0; i < from.getFields().size(); i++) {
											if (((ForeignKeyConstraint) cstr).getFields().contains(
													from.getFields().get(i))) {
												// the referencing variable, and the referenced one of the same key position
												fkDestFields.add(destCandidate.getSelectQuery().getOutput().get(i));
												fkFromFields.add(candidate.getSelectQuery().getOutput().get(
														dest.getFields().indexOf(((ForeignKeyConstraint) cstr).getDestinationFields().get(
														((ForeignKeyConstraint) cstr).getFields().indexOf(from.getFields().get(i))))));
											}
										}
										// The empty subset is included and produces an edge
										// between the two fully quantified, closed nodes.
										for (Set<Variable> vars : Util.powerset(new HashSet<Variable>(fkDestFields))) {
											// make query from destCandidate
											List<Variable> quantVarsDest = new Vector<Variable>(destCandidate.getSelectQuery().getOutput());
											quantVarsDest.removeAll(vars);											
											IExpression destExpr;
											if (!quantVarsDest.isEmpty()) {
												destExpr = new QuantifiedExpression(
														ExistentialQuantifier
																.getInstance(),
														new LinkedHashSet<Variable>(
																quantVarsDest),
																destCandidate.getSelectQuery()
																		.getExpression());
											} else {
												destExpr = destCandidate.getSelectQuery()
														.getExpression();
											}											
											List<Variable> varsAsList = new Vector<Variable>(destCandidate.getSelectQuery()
													.getOutput());
											// Keeps the chosen variables in the referencing node's
											// column order before they are sorted for the query
											// output.
											varsAsList.retainAll(vars);
											// make query from candidate
											List<Variable> varsFrom = new Vector<Variable>();
											// Translates each chosen referencing variable to its
											// partner in the candidate through the matching index
											// of the two parallel key lists.
											for (Variable v: vars) {
												varsFrom.add(fkFromFields.get(fkDestFields.indexOf(v)));
											}
											LinkedHashSet<Variable> quantVarsFrom = new LinkedHashSet<Variable>(candidate.getSelectQuery().getOutput());
											quantVarsFrom.removeAll(varsFrom);
											IExpression fromExpr;
											if (!quantVarsFrom.isEmpty()) {
												fromExpr = new QuantifiedExpression(
														ExistentialQuantifier
																.getInstance(),
														quantVarsFrom,
														candidate.getSelectQuery()
																		.getExpression());
											} else {
												fromExpr = candidate.getSelectQuery()
														.getExpression();
											}	
											NonBooleanQuery destQuery = new NonBooleanQuery(new Vector<Variable>(new TreeSet(varsAsList)),destExpr);
											NonBooleanQuery fromQuery = new NonBooleanQuery(new Vector<Variable>(new TreeSet(varsFrom)),fromExpr);
											Pair<ExpressionNode, Map<Variable, Variable>> fromRes = getNodeFromExpression(fromQuery);
											Pair<ExpressionNode, Map<Variable, Variable>> destRes = getNodeFromExpression(destQuery);
											Map<Variable, Variable> map = new HashMap<Variable, Variable>();
											// Pairs outputs by position. Both lists are sorted
											// independently, so the pairing follows sort order,
											// not key position.
											for (int i = 0; i < fromQuery.getOutput().size(); i++) {
												map.put(fromRes.getSecond().get(fromQuery.getOutput().get(i)), destRes.getSecond().get(destQuery.getOutput().get(i)));
											}
											// The edge runs from the projection of the referenced
											// table's node to the projection of the referencing
											// table's node.
											createEdge(fromRes.getFirst(), destRes.getFirst(), TrueExpression.getInstance(), map);
										}
									}
								}
							}
						}
					}
				}
			}
			// edges for disjunctions
			for (Node n : nodes) {
				if (n instanceof ExpressionNode) {
					Set<AnonymousView> exprs = ((ExpressionNode) n).obj();
					AnonymousView candidate = exprs.iterator().next();
					Set<Variable> freeVars = new HashSet<Variable>(
							candidate.getSelectQuery().getOutput());
					for (AnonymousView view : exprs) {
						if (view.getSelectQuery().getExpression() instanceof PolyadicExpression &&
								((PolyadicExpression) view.getSelectQuery().getExpression())
								.getOperator() instanceof OrOperator) {
							for (IExpression expr : (((PolyadicExpression) view.getSelectQuery().getExpression()).getExpressions())) {
								if (expr instanceof PredicateExpression &&
										freeVars.containsAll(((PredicateExpression) expr).getOperands()) &&
										((PredicateExpression) expr).getOperands().containsAll(freeVars)) {
									
									Pair<ExpressionNode,Map<Variable,Variable>> res = getNodeFromType(((PredicateExpression) expr).getType());
									AnonymousView c1 = res.getFirst().obj().iterator().next();
									Map<Variable,Variable> globalMap = new HashMap<Variable,Variable>();
									for (int i = 0; i < c1.getCardinality(); i++) {
										Variable from = (Variable) ((PredicateExpression) expr).getOperands().get(i);
										Variable to = c1.getSelectQuery().getOutput().get(i);
										// Unlike the conjunction case, globalMap here maps each
										// base output to the disjunct operand at the same
										// position.
										globalMap.put(to,from);
									}
																
									for (Set<Variable> vars : Util.powerset(new HashSet<Variable>(freeVars))) {
										// The empty subset is skipped, so no edge is added between
										// the closed versions of the two nodes.
										if (!vars.isEmpty()) {
											// make query from c
											List<Variable> quantVarsDest = new Vector<Variable>(candidate.getSelectQuery().getOutput());
											quantVarsDest.removeAll(vars);
											IExpression destExpr;
											if (!quantVarsDest.isEmpty()) {
												destExpr = new QuantifiedExpression(
														ExistentialQuantifier
																.getInstance(),
														new LinkedHashSet<Variable>(
																quantVarsDest),
																candidate.getSelectQuery()
																		.getExpression());
											} else {
												destExpr = candidate.getSelectQuery()
														.getExpression();
											}
											List<Variable> varsAsList = new Vector<Variable>(candidate.getSelectQuery()
													.getOutput());
											varsAsList.retainAll(vars);
											// make query from c1											
											LinkedHashSet<Variable> correspondingVars = new LinkedHashSet<Variable>();
											for (Variable var: vars) {
												// A chosen variable is matched to the base output at
												// the position it holds in the candidate's output
												// list.
												correspondingVars.add(res.getFirst().obj().iterator().next().getSelectQuery().getOutput().get(candidate.getSelectQuery().getOutput().indexOf(var)));
											}
											LinkedHashSet<Variable> quantVarsFrom = new LinkedHashSet<Variable>(c1.getSelectQuery().getOutput());
											quantVarsFrom.removeAll(correspondingVars);
											IExpression fromExpr;
											if (!quantVarsFrom.isEmpty()) {
												fromExpr = new QuantifiedExpression(
														ExistentialQuantifier
																.getInstance(),
														quantVarsFrom,
														c1.getSelectQuery()
																		.getExpression());
											} else {
												fromExpr = c1.getSelectQuery()
														.getExpression();
											}											
											NonBooleanQuery destQuery = new NonBooleanQuery(new Vector<Variable>(new TreeSet(varsAsList)),destExpr);
											NonBooleanQuery fromQuery = new NonBooleanQuery(new Vector<Variable>(new TreeSet(correspondingVars)),fromExpr);
											Pair<ExpressionNode, Map<Variable, Variable>> fromRes = getNodeFromExpression(fromQuery);
											Pair<ExpressionNode, Map<Variable, Variable>> destRes = getNodeFromExpression(destQuery);
											Map<Variable, Variable> map = new HashMap<Variable, Variable>();
											for (int i = 0; i < fromQuery.getOutput().size(); i++) {
												// The destination variable is translated back
												// through globalMap before being stored as the
												// target of the source variable.
												map.put(fromRes.getSecond().get(fromQuery.getOutput().get(i)), globalMap.get(destRes.getSecond().get(destQuery.getOutput().get(i))));
											}
											// The edge runs from the base predicate's projection
											// to the matching projection of the disjunction node,
											// with a True label.
											createEdge(fromRes.getFirst(), destRes.getFirst(), TrueExpression.getInstance(), map);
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
	
	/**
	 * Joins every pair of expression nodes that hold a view equal up to renaming, with the same
	 * output order, into one node holding the union of both view sets. It returns true if any pair
	 * was joined. The loops iterate over copies because nodes is modified inside them; a node is
	 * not compared with itself, nor once it has been merged in this pass.
	 */
	private boolean merge() throws MalformedExpressionException, MalformedDbObjectException, MalformedQueryException {
		boolean modified = false;
		for (Node n1 : new LinkedHashSet<Node>(nodes)) {
			for (Node n2 : new LinkedHashSet<Node>(nodes)) {
				if (n1 instanceof ExpressionNode && n2 instanceof ExpressionNode && !n1.equals(n2)) {
					for (AnonymousView v1: ((ExpressionNode) n1).obj()) {
						for (AnonymousView v2: ((ExpressionNode) n2).obj()) {
							boolean equal = false;
							// Both expressions are renamed by the same visitor, so two views equal
							// up to variable names compare equal. The assignment maps record which
							// number each original variable received.
							UniformVariableAssignmentVisitor v = new UniformVariableAssignmentVisitor();
							v1.getSelectQuery().getExpression().accept(v);
							IExpression v1Expr = v.getRenamedExpression();
							Map<Variable,Integer> v1Map = v.getAssignment();
							v = new UniformVariableAssignmentVisitor();
							v2.getSelectQuery().getExpression().accept(v);
							IExpression v2Expr = v.getRenamedExpression();
							Map<Variable,Integer> v2Map = v.getAssignment();
							if (v1Expr.equals(v2Expr)) {
								// Pairs each variable of v1 with the variable of v2 that got the
								// same number. The break keeps the first such variable found.
								Map<Variable,Variable> map = new HashMap<Variable, Variable>();
								for (Variable from : v1Map.keySet()) {
									for (Variable to : v2Map.keySet()) {
										if (v2Map.get(to).equals(v1Map.get(from))) {
											map.put(from, to);
											break;
										}
									}
								}
								// The expressions can match while the outputs are listed in
								// another order. Renaming v1's outputs and comparing them to v2's
								// list in order rejects such pairs.
								List<Variable> v1Vars = new Vector<Variable>();
								for (Variable var : v1.getSelectQuery().getOutput()) {
									v1Vars.add(map.get(var));
								}
								List<Variable> v2Vars = v2.getSelectQuery().getOutput();
								if (v1Vars.equals(v2Vars)) {
									equal = true;
								}
							}
							// Nodes already merged in this pass are no longer in the set.
							if (equal && nodes.contains(n1) && nodes.contains(n2)) {
								modified = true;
								nodes.remove(n1);
								nodes.remove(n2);
								LinkedHashSet<AnonymousView> views = new LinkedHashSet<AnonymousView>();
								views.addAll(((ExpressionNode) n1).obj());
								views.addAll(((ExpressionNode) n2).obj());
								// A new node is built, so the union is expanded again by
								// inlineDefs rather than simply being concatenated.
								Node merged = new ExpressionNode(views);
								nodes.add(merged);
							}
						}
					}
				}
			}
		}
		
		// True tells the constructor to run another pass.
		return modified;
	}
	
	private void createEdge(Node from, Node to, IExpression label,
			Map<Variable,Variable> map) {
		// Self loops are dropped, for example when a projection lands on a node merged with its
		// source. Duplicate edges are absorbed by the edge set.
		if (!from.equals(to)) {
			Edge edge = new Edge(from, to, label, map);
			edges.add(edge);
		}
	}
	
	/**
	 * Builds a view whose field names are the toString of each output variable.
	 */
	private AnonymousView createAnonymousView(String id, List<Variable> vars,
			NonBooleanQuery query) {
		List<String> fields = new Vector<String>();
		// For a table T with outputs x and y the id becomes T_(x, y). With no output the loop does
		// not run, and the id stays T.
		String viewId = id;
		for (int i = 0; i < query.getOutput().size(); i++) {
			if (vars != null) {
				if (i == 0) {
					viewId += "_(";
				} else {
					viewId += ", ";
				}
				viewId += vars.get(i).toString();
			}
			fields.add((query.getOutput().get(i)).toString());
			if (vars != null && i == query.getOutput().size() - 1) {
				viewId += ")";
			}
		}
		try {
			return new AnonymousView(viewId, fields, query);
		} catch (MalformedDbObjectException e) {
			// A construction failure only trips an assertion, and the method then returns null.
			assert(false);
			return null;
		}
	}
	
	private Pair<ExpressionNode, Map<Variable, Variable>> getNodeFromType(
			IType type) throws MalformedExpressionException, MalformedQueryException {
		// Operands and outputs are distinct Variable objects named after the type's fields. The
		// query is the full, unquantified predicate over all columns.
		Vector<IOperand> operands = new Vector<IOperand>();
		Vector<Variable> variables = new Vector<Variable>();
		for (String op : type.getFields()) {
			operands.add(new Variable(op));
			variables.add(new Variable(op));
		}
		PredicateExpression pred = new PredicateExpression(type, operands);
		NonBooleanQuery q = new NonBooleanQuery(variables,pred);
		return getNodeFromExpression(q); 
	}
	
	/**
	 * Finds a node holding a view equal to the query up to renaming, with the outputs in the same
	 * order. It returns that node and the map from the query's variables to the view's variables.
	 */
	private Pair<ExpressionNode, Map<Variable, Variable>> getNodeFromExpression(NonBooleanQuery q) {
		UniformVariableAssignmentVisitor v = new UniformVariableAssignmentVisitor();
		q.getExpression().accept(v);
		IExpression key = v.getRenamedExpression();
		IExpression old = null;
		// Numbering for the anonymous view removal starts after the largest number used by the
		// renaming.
		int min = v.getMaximumValue();
		IExpression normalized = key;
		// RemoveAnonymousViewsVisitor is applied until the expression stops changing, and each
		// pass continues the counter from the last one.
		do {
			RemoveAnonymousViewsVisitor vAnonymViews = new RemoveAnonymousViewsVisitor(min);
			normalized.accept(vAnonymViews);
			old = normalized;		
			normalized = vAnonymViews.getTransformed();
			min = vAnonymViews.getMinValue();
		} while (!old.equals(normalized));
		// The fixed point is renamed once more, so its assigned numbers can be compared with those
		// of each stored view.
		v = new UniformVariableAssignmentVisitor();
		normalized.accept(v);
		key = v.getRenamedExpression();
		Map<Variable,Integer> keyMap = v.getAssignment();
		for (Node n : nodes) {
			if (n instanceof ExpressionNode) {
				ExpressionNode node = (ExpressionNode) n;
				for (AnonymousView view: node.obj()) {
					NonBooleanQuery q1 = view.getSelectQuery();
					UniformVariableAssignmentVisitor v1 = new UniformVariableAssignmentVisitor();
					q1.getExpression().accept(v1);
					IExpression candidate = v1.getRenamedExpression();
					Map<Variable,Integer> candidateMap = v1.getAssignment();
					if (key.equals(candidate)) {
						Map<Variable, Variable> map = new HashMap<Variable, Variable>();
						for (Variable from : keyMap.keySet()) {
							for (Variable to : candidateMap.keySet()) {
								if (candidateMap.get(to).equals(keyMap.get(from))) {
									map.put(from, to);
									break;
								}
							}
						}
						List<Variable> keyVars = new Vector<Variable>();
						// A query variable with no match in the view maps to null, so the output
						// lists then differ and the view is rejected.
						for (Variable var: q.getOutput()) {
							keyVars.add(map.get(var));
						}
						List<Variable> candidateVars = q1.getOutput();
						if (candidateVars.equals(keyVars)) {
							return new Pair<ImprovedAuthorizationGraph.ExpressionNode, Map<Variable,Variable>>((ExpressionNode)n, map);
						}
					}
				}
			}
		}
		
		// Null means no node matches. The public getConstraint turns that into False, and the
		// constructor dereferences the result directly.
		return null;
	}

	/**
	 * Returns the constraint to be applied to the given expression for the given user
	 * 
	 * @param expression
	 * @param user
	 * @param minValue
	 * @throws MalformedExpressionException 
	 * @throws MalformedQueryException 
	 */
	public Pair<IExpression, Integer> getConstraint(IExpression expression, IUser user, int minValue)
			throws MalformedQueryException, MalformedExpressionException {
		// Each path from the user's grants to the looked-up node adds one disjunct.
		Vector<IExpression> disjuncts = new Vector<IExpression>();
		FreeVariableVisitor vFree = new FreeVariableVisitor();
		expression.accept(vFree);
		// Free variables are sorted to form the output list, the same ordering the constructor
		// uses for node outputs.
		List<Variable> vars = new Vector<Variable>(new TreeSet(vFree.getFreeVariables()));
		NonBooleanQuery q = new NonBooleanQuery(vars, expression);
		Pair<ExpressionNode, Map<Variable, Variable>> lookup = getNodeFromExpression(q);
		if (lookup == null) {
			// Without a matching node nothing is granted, so the constraint is False and the
			// counter comes back unchanged.
			return new Pair<IExpression,Integer>(FalseExpression.getInstance(),minValue);
		}
		// Maps each of the caller's variables to the node variable it stands for.
		Map<Variable, Variable> mapping = new HashMap<Variable, Variable>();
		for (int i = 0; i < vars.size(); i++) {
			mapping.put(vars.get(i), lookup.getSecond().get(q.getOutput().get(i)));
		}
		for (Edge e : edges) {
			// Only user nodes hold an IUser payload, so only grant edges of this user start a
			// search. Their targets are always expression nodes.
			if (e.from().obj().equals(user)) {
				Pair<List<IExpression>, Integer> p = getConstraint(
						lookup.getFirst(), (ExpressionNode) e.to(),
						e.label(), false, minValue);
				// The counter is threaded through every search so fresh variable numbers never
				// collide across disjuncts.
				minValue = p.getSecond();
				disjuncts.addAll(p.getFirst());
			}
		}
		IExpression expr;
		if (disjuncts.size() > 1) {
			expr = new PolyadicExpression(OrOperator.getInstance(), disjuncts);
		} else if (disjuncts.size() == 1) {
			expr = disjuncts.get(0);
		} else {
			// A user with no path to the node gets False.
			expr = FalseExpression.getInstance();
		}
		// apply renaming to vars and expr
		IncrementalIdentifiers vInc = new IncrementalIdentifiers(minValue);
		expr.accept(vInc);
		IExpression withIncrIds = vInc.getRenamedExpression();		
		List<Variable> toReplace = new Vector<Variable>();
		List<IOperand> replacements = new Vector<IOperand>();
		for (Variable var : mapping.keySet()) {
			replacements.add(var);
			toReplace.add(new Variable(IncrementalIdentifiers.getPrefix()
					+ vInc.getAssignment().get(mapping.get(var))));
		}
		ReplaceFreeVariablesVisitor vRepl = new ReplaceFreeVariablesVisitor(toReplace, replacements, true, IncrementalIdentifiers.getPrefix(),vInc.getMaximumValue());
		withIncrIds.accept(vRepl);
		IExpression replacedExpr = vRepl.getResult();
		// quantify rest of variables
		vFree = new FreeVariableVisitor();
		replacedExpr.accept(vFree);
		Set<Variable> labelFreeVars = vFree.getFreeVariables();
		IExpression constraint;
		// Any free variable that is not one of the caller's is existentially quantified, so the
		// result is free only in the caller's variables.
		if (!vars.containsAll(labelFreeVars)) {
			LinkedHashSet<Variable> quantify = new LinkedHashSet<Variable>(labelFreeVars);
			quantify.removeAll(vars);
			constraint = new QuantifiedExpression(ExistentialQuantifier.getInstance(),quantify,replacedExpr);
		} else {
			constraint = replacedExpr;
		}
		// Returns the next unused counter value so that the caller can continue numbering from it.
		return new Pair<IExpression,Integer>(constraint,vRepl.getMinValue());
	}	

	/**
	 * A depth-first walk from currentNode that accumulates conjoined labels along each path until
	 * finalNode is reached. It returns one expression per path found. isBounded records whether a
	 * node expression has already been conjoined into the path.
	 */
	private Pair<List<IExpression>, Integer> getConstraint(Node finalNode, ExpressionNode currentNode,
			IExpression currentLabel, boolean isBounded, int minValue)
			throws MalformedExpressionException {
		Vector<IExpression> v = new Vector<IExpression>();
		if (!finalNode.equals(currentNode)) {
			IncrementalIdentifiers vInc = new IncrementalIdentifiers(minValue);
			currentLabel.accept(vInc);
			// Fresh numbers for this step start after the largest number in the current label.
			int min = vInc.getMaximumValue();
			for (Edge e : edges) {
				if (e.from().equals(currentNode)) {
					boolean isBounded1 = isBounded;
					List<Variable> toReplace = new Vector<Variable>();
					List<IOperand> replacements = new Vector<IOperand>();
					// The edge map gives the renaming. The accumulated label and the edge label
					// are rewritten with it, so both are stated in the target node's variables.
					for (Variable var: e.variables().keySet()) {
						toReplace.add(var);
						replacements.add(e.variables().get(var));
					}
					ReplaceFreeVariablesVisitor vRepl = new ReplaceFreeVariablesVisitor(toReplace, replacements, true, IncrementalIdentifiers.getPrefix(),min);
					currentLabel.accept(vRepl);
					IExpression renamedCurrentLabel = vRepl.getResult();					
					min = vRepl.getMinValue();
					vRepl = new ReplaceFreeVariablesVisitor(toReplace, replacements, true, IncrementalIdentifiers.getPrefix(),min);
					e.label().accept(vRepl);
					min = vRepl.getMinValue();
					IExpression renamedNewLabel = vRepl.getResult();	
					Vector<IExpression> conjuncts = new Vector<IExpression>();
					conjuncts.add(renamedCurrentLabel);
					conjuncts.add(renamedNewLabel);
					PolyadicExpression newExpr = new PolyadicExpression(AndOperator.getInstance(),conjuncts);
					FreeVariableVisitor vFree = new FreeVariableVisitor();
					newExpr.accept(vFree);
					Set<Variable> freeVarsLabel = vFree.getFreeVariables();					
					// When the conjunction has more free variables than the target node has
					// outputs, the current node's expression is renamed and conjoined, and the
					// path becomes bounded. This happens at most once per path.
					if (freeVarsLabel.size() > ((LinkedHashSet<AnonymousView>) e.to().obj()).iterator().next().getCardinality() && !isBounded1) {
						AnonymousView candidate = currentNode.obj().iterator().next();
						IExpression candidateExp = candidate.getSelectQuery().getExpression();
						vRepl = new ReplaceFreeVariablesVisitor(toReplace, replacements, true, IncrementalIdentifiers.getPrefix(), min);
						candidateExp.accept(vRepl);
						IExpression renamedCurrentNodeExpr = vRepl.getResult();	
						min = vRepl.getMinValue();
						conjuncts = new Vector<IExpression>();
						conjuncts.add(renamedCurrentNodeExpr);
						conjuncts.add(newExpr);
						newExpr = new PolyadicExpression(AndOperator.getInstance(),conjuncts);	
						isBounded1 = true;
					}
					// Each outgoing edge starts its own branch, and the counter returned by the
					// branch is used by the next one.
					Pair<List<IExpression>, Integer> p = getConstraint(finalNode,(ExpressionNode)e.to(),newExpr,isBounded1, min);
					v.addAll(p.getFirst());
					minValue = p.getSecond();
					min = minValue;
				}
			}
		} else {
			IExpression newExpr;
			// On arrival, the final node's representative expression is conjoined with the label
			// unless a node expression was already added along the path.
			if (!isBounded) {
				AnonymousView candidate = currentNode.obj().iterator().next();
				Vector<IExpression> conjuncts = new Vector<IExpression>();
				conjuncts.add(candidate.getSelectQuery().getExpression());
				conjuncts.add(currentLabel);
				newExpr = new PolyadicExpression(AndOperator.getInstance(),conjuncts);
			} else {
				newExpr = currentLabel;
			}
			v.add(newExpr);
		}
		return new Pair<List<IExpression>, Integer>(v, minValue);
	}
	
	/**
	 * Lists every node and then every edge, one per line, using the platform line separator.
	 */
	public String toString() {
		String print = "NODES:"
				+ System.getProperty("line.separator");
		for (Node n : nodes) {
			print += n + System.getProperty("line.separator");
		}
		print += "EDGES: " + System.getProperty("line.separator");
		for (Edge e: edges) {
			print += e + System.getProperty("line.separator");
		}
		return print;
	}
	
	/**
	 * Returns the ordered set of forms a view passes through under repeated normalization. Its
	 * variables are first renumbered with incremental identifiers, while the output list stays
	 * fixed at the renamed outputs.
	 */
	private static LinkedHashSet<AnonymousView> inlineDefs(AnonymousView expr) throws MalformedExpressionException, MalformedDbObjectException, MalformedQueryException {
		LinkedHashSet<AnonymousView> expanded = new LinkedHashSet<AnonymousView>();
		String id = expr.getId();
		List<String> fields = expr.getFields();
		AnonymousView normalized = expr;
		AnonymousView old = null;
		// replace incremental ID
		IncrementalIdentifiers vInc = new IncrementalIdentifiers();
		normalized.getSelectQuery().getExpression().accept(vInc);
		IExpression normalizedExpr = vInc.getRenamedExpression();
		List<Variable> normalizedVars = new Vector<Variable>();
		for (Variable var : normalized.getSelectQuery().getOutput()) {
			normalizedVars.add(new Variable(IncrementalIdentifiers.getPrefix() + vInc.getAssignment().get(var)));
		}
		normalized = new AnonymousView(id,fields,new NonBooleanQuery(normalizedVars,normalizedExpr));
		// Later normalization continues numbering after the largest number used by this renaming.
		int min = vInc.getMaximumValue();
		// INVOKER-mode normalization is repeated until the view stops changing. Each intermediate
		// form is recorded.
		do {
			NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.INVOKER);
			normalized.getSelectQuery().getExpression().accept(vNorm);
			old = normalized;
			normalizedExpr = vNorm.getNormalizedExpression();
			normalized = new AnonymousView(id,fields,new NonBooleanQuery(normalizedVars,normalizedExpr));
			expanded.add(normalized);
			min = vNorm.getMaximumValue();
		} while (!old.equals(normalized));
		// Adding the fixed point again has no effect when it is already present, since the result
		// is a set.
		expanded.add(normalized);
		AnonymousView beforeOwnerStep = null;
		// Each outer round applies one OWNER-mode step and then runs INVOKER steps to a fixed
		// point again. Rounds stop when a whole round leaves the view unchanged.
		do {
			NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.OWNER);
			normalized.getSelectQuery().getExpression().accept(vNorm);
			beforeOwnerStep = normalized;
			normalizedExpr = vNorm.getNormalizedExpression();
			normalized = new AnonymousView(id,fields,new NonBooleanQuery(normalizedVars,normalizedExpr));
			min = vNorm.getMaximumValue();
			do {
				vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.INVOKER);
				normalized.getSelectQuery().getExpression().accept(vNorm);
				old = normalized;
				normalizedExpr = vNorm.getNormalizedExpression();
				normalized = new AnonymousView(id,fields,new NonBooleanQuery(normalizedVars,normalizedExpr));
				expanded.add(normalized);
				min = vNorm.getMaximumValue();
			} while (!old.equals(normalized));
			expanded.add(normalized);
			min = vNorm.getMaximumValue();
		} while (!beforeOwnerStep.equals(normalized));
		return expanded;
	}
}
