/*
 * Decides whether a user may run a statement by checking that nothing the statement lets them
 * observe depends on data outside their select grants. authorizes picks the acting user and sends
 * select queries straight to secure. Inserts and deletes must first pass pec, a check over the
 * views the user may read. They then pass secure on the fromAction query and, for each constraint
 * from getConstraints, on the fromSuccess and fromDeny queries. secure rewrites a query into two
 * boolean formulas and evaluates both with the engine as admin; authorizedTypes reads the user's
 * select grants from the state's policy and feeds pec, secure's callers and the grant coherency
 * check.
 */
package prototype.pdp.secure.newPdp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import prototype.objects.ITable;
import prototype.objects.IType;
import prototype.objects.IView;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.constraints.ForeignKeyConstraint;
import prototype.objects.constraints.IConstraint;
import prototype.objects.constraints.PrimaryKeyConstraint;
import prototype.objects.constraints.UniqueConstraint;
import prototype.pdp.IAccessControlMechanism;
import prototype.pdp.database.integrity.DeterminesVisitor;
import prototype.pdp.secure.AddAnonymousViewsVisitor;
import prototype.pdp.secure.NormalizeVisitor;
import prototype.pdp.secure.RemoveAnonymousViewsVisitor;
import prototype.privileges.MalformedPrivilege;
import prototype.privileges.SelectPrivilege;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
import prototype.queries.domain.relational.calculus.BooleanQuery;
import prototype.queries.domain.relational.calculus.INonBooleanQuery;
import prototype.queries.domain.relational.calculus.IQuery;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.syntax.IOperand;
import prototype.queries.domain.relational.calculus.syntax.expressions.EqualityExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PolyadicExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.PredicateExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.QuantifiedExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.UnaryExpression;
import prototype.queries.domain.relational.calculus.syntax.expressions.Variable;
import prototype.queries.domain.relational.calculus.visitors.IncrementalIdentifiers;
import prototype.queries.operators.AndOperator;
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.statements.interfaces.changePolicy.IChangePolicyStatement;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.statements.interfaces.update.IDeleteStatement;
import prototype.statements.interfaces.update.IInsertStatement;
import prototype.statements.interfaces.update.IUpdateStatement;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.system.MalformedStateException;
import prototype.system.implementation.ExecutionException;
import prototype.system.interfaces.IDatabaseEngine;
import prototype.system.interfaces.IState;
import prototype.system.interfaces.IStateFactory;
import prototype.users.IUser;
import prototype.users.IUserFactory;
import prototype.users.MalformedUserException;
import prototype.util.Logger;
import prototype.util.Util;

/**
 * Every collaborator is assigned only in the constructor; no method changes a field, so one
 * instance can serve any state passed to authorizes.
 */
public class ConfidentialityAccessControlFunction implements IAccessControlMechanism {
	private IStatementFactory stmtFactory;
	private IUserFactory userFactory;
	private IDatabaseEngine engine;
	private IStateFactory stateFactory;
	private final static boolean anonymousViews = true;
	private Logger logger;
	/**
	 * True exactly when a logger was supplied; every logger call below is guarded by it, so a null
	 * logger simply disables timing.
	 */
	private boolean logging;
	
	public ConfidentialityAccessControlFunction(IStatementFactory stmtFactory, IUserFactory userFactory, IDatabaseEngine engine, IStateFactory stateFactory, Logger logger) {
		this.stmtFactory = stmtFactory;
		this.userFactory = userFactory;
		this.engine = engine;
		this.stateFactory = stateFactory;
		// Deriving the flag once here lets the timing code test a boolean instead of comparing the
		// logger with null at each measure.
		if (logger!=null) {
			logging = true;
		}
		else {
			logging = false;
		}
		this.logger = logger;
	}
	
	@Override
	public boolean authorizes(IStatement statement, IState systemState) throws ExecutionException {
		try {
			// Inside a transaction the state's invoker is used rather than the statement's, so
			// statements issued by triggers or nested steps are judged against the transaction
			// owner's grants.
			IUser user = null;
			if (systemState.isTransaction()) { //we run as the user running the transaction (this is called within the context of an atomic execution)
				user = systemState.getInvoker();
			}
			else {
				user = statement.getInvoker(); 
			}
			
			//administrator has no constraints
			if (user.equals(userFactory.getAdmin())) {
				return true;
			}
			
			// A select is allowed exactly when secure accepts its query in the current state; no
			// pec pass is needed because nothing is modified.
			if (statement instanceof ISelectStatement) {
				ISelectStatement select = (ISelectStatement)statement;
				return secure(user, select.getQuery(), systemState);
			}
			else if (statement instanceof IInsertStatement || statement instanceof IDeleteStatement) {
				// pec runs first, and a false result refuses the update without building any of
				// the constraint queries.
				boolean pec = pec((IUpdateStatement)statement, systemState, user);
				if (pec) {
					// The conjunction does not short-circuit: every constraint still gets both of
					// its secure calls after an earlier check failed. For an insert into a table
					// with one primary key and one foreign key, that is 1 + 2·2 = 5 secure calls.
					boolean secure = secure(user, fromAction((IUpdateStatement)statement), systemState);
					for (IConstraint c : getConstraints((IUpdateStatement)statement, systemState)) {
						boolean secureFs = secure(user, fromSuccess((IUpdateStatement)statement,c,systemState), systemState);
						boolean secureFd = secure(user, fromDeny((IUpdateStatement)statement,c,systemState), systemState);
						secure = secure && secureFs && secureFd;
					}
					return secure;
				}
				else {
					return false;
				}
			}
			else if (statement instanceof IChangePolicyStatement) {
				// Only positive grants are inspected; any other change-policy statement falls
				// through to the final return true.
				if (statement instanceof IPositiveGrantStatement) {
					//check coherency
					if (((IChangePolicyStatement)statement).getPrivilege() instanceof SelectPrivilege) {
						// Restriction applies only when the invoker grants a select privilege to
						// themselves. Grants to other users, or of other privilege kinds, return
						// true at the next return.
						if (((IChangePolicyStatement)statement).getTarget().equals(user)) {
							// A self-grant passes only if the object is already among the
							// invoker's authorized types, so it can never widen what they may
							// read.
							return authorizedTypes(systemState,user).contains(((SelectPrivilege)((IChangePolicyStatement)statement).getPrivilege()).getObj());
						}
					}
					return true;
				}
			}
			// Reached for any statement that is not a select, an insert, a delete or a positive
			// grant.
			return true;
		} catch (MalformedUserException | MalformedQueryException | MalformedExpressionException | MalformedStatementException | MalformedPrivilege | MalformedStateException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds a boolean query that is true in the current state exactly when constraint c would
	 * reject the update. authorizes feeds it to secure next to the matching fromSuccess query, so
	 * both outcomes of the constraint check are examined.
	 */
	private IQuery fromDeny(IUpdateStatement statement, IConstraint c, IState systemState) throws MalformedExpressionException, MalformedQueryException {
		if (statement instanceof IInsertStatement) {
			//fromDeny = <invalid tuple> AND <tuple to insert>
			if (c instanceof PrimaryKeyConstraint || c instanceof UniqueConstraint) {
				// Key or unique constraint on insert: the constraint's columns are fixed to the
				// inserted values, every other column becomes an existential variable, and at
				// least one of those variables must differ from the inserted value.
				List<IOperand> operands = new Vector<IOperand>();
				List<Variable> vars = statement.getRelationSchema().getFreeVariables();
				LinkedHashSet<Variable> quantifiedVars = new LinkedHashSet<Variable>();
				List<IExpression> disjuncts = new Vector<IExpression>();
				// Example: table T(a,b,c) with key (a) and tuple (1,2,3) yields exists x_b, x_c
				// (T(1,x_b,x_c) AND (x_b != 2 OR x_c != 3)). If every column is a key column, no
				// variables or disjuncts are produced and the query is just T(1,2,3).
				for (int i=0;i<statement.getRelationSchema().getFields().size();i++) {
					if (c instanceof PrimaryKeyConstraint && ((PrimaryKeyConstraint)c).getFields().contains(statement.getRelationSchema().getFields().get(i))) {
						operands.add(statement.getTuple().getContent().get(i));
					}
					else if (c instanceof UniqueConstraint && ((UniqueConstraint)c).getFields().contains(statement.getRelationSchema().getFields().get(i))) {
						operands.add(statement.getTuple().getContent().get(i));
					}
					else {
						// Q = exists x_j ( Table(x_1, ..., x_{j-1}, tuple_to_insert_j, x_{j+1}, .., x_n)
						//								AND (x_{j0} != x_{j0} for all j0 != j) )
						operands.add(vars.get(i));
						quantifiedVars.add(vars.get(i));
						disjuncts.add(new UnaryExpression(NotOperator.getInstance(),
								new EqualityExpression(vars.get(i),statement.getTuple().getContent().get(i))));
					}
				}
				PredicateExpression pred = new PredicateExpression(statement.getRelationSchema(),operands);
				IExpression expr;
				IExpression expr1 = null;
				// A single disjunct is used bare, because a polyadic OR is built here only for two
				// or more operands.
				if (disjuncts.size() > 1) {
					expr1 = new PolyadicExpression(OrOperator.getInstance(),disjuncts);
				}
				else if (disjuncts.size() == 1) {
					expr1 = disjuncts.get(0);
				}
				List<IExpression> exprs = new Vector<IExpression>();
				exprs.add(pred);
				if (expr1 != null) {
					exprs.add(expr1);
				}
				if (exprs.size() > 1) {
					expr = new PolyadicExpression(AndOperator.getInstance(),exprs);
				}
				else {
					expr = pred;
				}
				IExpression result;
				// Quantification is added only when some column stayed a variable; an empty
				// variable set would otherwise wrap the expression in a quantifier with nothing to
				// bind.
				if (!quantifiedVars.isEmpty()) {
					result = new QuantifiedExpression(ExistentialQuantifier.getInstance(),
							quantifiedVars,expr);
				}
				else {
					result = expr;
				}
				return new BooleanQuery(result);
			}
			else if (c instanceof ForeignKeyConstraint) {
				//fromDeny = (forall x_1, ..., x_n (x_{i1} != tuple_to_insert_{i1} OR .. OR x_{ik} != tuple_to_insert_{ik} OR !X(x_1, ..., x_n)
				//				where i1, ..., ik are indexes of columns in Type2 referenced in destinationFields of the constraint
				ForeignKeyConstraint fk = (ForeignKeyConstraint)c;
				// Variables come from the destination table. Each referenced column is matched to
				// its variable by comparing the variable identifier with the destination field
				// name, so those identifiers must equal the field names.
				List<Variable> vars = fk.getDestinationTable().getFreeVariables();

				List<IExpression> disjuncts = new Vector<IExpression>();
				for (int i=0;i<statement.getRelationSchema().getFields().size();i++) { //iterating on all fields of Type1, the source table containing the foreign key
					if (fk.getFields().contains(statement.getRelationSchema().getFields().get(i))) { 										//check the fields referencing the destination table
						// The foreign key's field list and destination-field list are parallel.
						// The position of the source column in the first gives the referenced
						// destination column in the second.
						String correspondingField = fk.getDestinationFields().get(fk.getFields().indexOf(statement.getRelationSchema().getFields().get(i)));
						Variable var = null;
						for (Variable v : vars) {																//look for the corresponding variable in the destination table
							if (v.getIdentifier().equals(correspondingField)) {
								var = v;
							}
						}
						
						IOperand value = statement.getTuple().getContent().get(i); 									//get the value in the corresponding column of the tuple to insert
						disjuncts.add(new UnaryExpression(NotOperator.getInstance(),								//add a clause of the form var_i != tuple_i
								new EqualityExpression(var,value)));
					}
				}
				
				// The final disjunct says the destination row does not exist, so the universal
				// formula holds when no destination row carries all the referenced values.
				PredicateExpression pred = new PredicateExpression(fk.getDestinationTable(),new Vector<IOperand>(vars));	//add the negation of a predicate on Type2 containing all the destination variables
				disjuncts.add(new UnaryExpression(NotOperator.getInstance(),pred));
				
				
				IExpression expr;
				if (disjuncts.size() > 1) {
					expr = new PolyadicExpression(OrOperator.getInstance(),disjuncts);								//compute the disjunction of all these clauses
				}
				else {
					expr = pred;
				}
				
				QuantifiedExpression result = new QuantifiedExpression(UniversalQuantifier.getInstance(),	//return forall x_1, ..., x_n the disjunction
						new LinkedHashSet<Variable>(vars),expr);									
																											
				return new BooleanQuery(result);
			}
		}
		else if (statement instanceof IDeleteStatement) {
			if (c instanceof ForeignKeyConstraint) {
				ForeignKeyConstraint fk = (ForeignKeyConstraint)c;
				ITable sourceTable = null;
				// The foreign key is stored on the referencing table, so the state's tables are
				// scanned for the one whose constraints include it. getConstraints takes delete
				// constraints from these same tables, so one is found on that path.
				for (ITable t : systemState.getTables()) {			//find in target state the table containing the constraint
					if (t.getConstraints().contains(fk)) {
						sourceTable = t;
						break;
					}
				}
				
				List<Variable> vars = sourceTable.getFreeVariables();
				LinkedHashSet<Variable> quantifiedVars = new LinkedHashSet<Variable>();
				Map<String,IOperand> map = new HashMap<String, IOperand>();
				List<IOperand> operands = new Vector<IOperand>();
				// For a delete, the statement's relation is the foreign key's destination
				// (getConstraints selects constraints by that equality). The map records, for each
				// referencing column name, the value the deleted tuple holds in the referenced
				// column.
				for (int i=0;i<statement.getRelationSchema().getFields().size();i++) { //iterating on all fields of Type1, the destination table 
					if (fk.getDestinationFields().contains(statement.getRelationSchema().getFields().get(i))) {			//check the fields referenced by the constraint 
						String correspondingField = fk.getFields().get(fk.getDestinationFields().indexOf(statement.getRelationSchema().getFields().get(i)));
						IOperand value = statement.getTuple().getContent().get(i);									//get the corresponding value of the field in the tuple to delete
						map.put(correspondingField,value);															//and remember which field of the source table it corresponds to
					}
				}
				
				// Builds Source(...) with referencing columns fixed to the deleted tuple's key
				// values and the rest existentially bound: some source row still points at the
				// tuple being deleted.
				for (Variable var : vars) {
					if (map.containsKey(var.getIdentifier())) {
						operands.add(map.get(var.getIdentifier()));
					}
					else {
						quantifiedVars.add(var);
						operands.add(var);
					}
				}
				
				PredicateExpression pred = new PredicateExpression(sourceTable,operands);
				
				IExpression exist;
				if (!quantifiedVars.isEmpty()) {
					exist = new QuantifiedExpression(ExistentialQuantifier.getInstance(),quantifiedVars,pred);
				}
				else {
					exist = pred;
				}
				
				List<IOperand> operands2 = new Vector<IOperand>();
				List<IExpression> disjuncts = new Vector<IExpression>();
				LinkedHashSet<Variable> variables = new LinkedHashSet<Variable>();
				// The second part fixes the referenced columns to the deleted values and binds the
				// other destination columns universally. Each such column adds a disjunct saying
				// it differs from the deleted tuple.
				for (int i=0;i<statement.getRelationSchema().getFields().size();i++) { //iterating on all fields of Type1, the destination table, involved in the foreign key
					if (fk.getDestinationFields().contains(statement.getRelationSchema().getFields().get(i))) { //nothing to do, just preserve operand
						operands2.add(statement.getTuple().getContent().get(i));							
					}
					else {																							//here var_i corresponds to a field that is not involved in the foreign key,			
						IOperand value = statement.getTuple().getContent().get(i);													//it only contains a single value and its in the disjunction
						// The destination table's own variable for this column
						IOperand var = statement.getRelationSchema().getFreeVariables().get(i);
						operands2.add(var);
						variables.add((Variable)var);
						EqualityExpression eq = new EqualityExpression(var,value);
						UnaryExpression not = new UnaryExpression(NotOperator.getInstance(), eq);
						disjuncts.add(not);
					}
				}
				
				PredicateExpression pred1 = new PredicateExpression(fk.getDestinationTable(), operands2);
				UnaryExpression not = new UnaryExpression(NotOperator.getInstance(), pred1);
				// The NOT predicate is always added, so disjuncts is never empty and the
				// single-element branch below covers a destination table whose columns are all
				// referenced.
				disjuncts.add(not);
				IExpression or;
				if (disjuncts.size() > 1) {
					or = new PolyadicExpression(OrOperator.getInstance(), disjuncts);
				}
				else {
					or = disjuncts.get(0);
				}
				
				IExpression forall;	
				if (!variables.isEmpty()) {
					// The universal formula states that the only destination row with these key
					// values is the deleted tuple itself.
					forall = new QuantifiedExpression(UniversalQuantifier.getInstance(), variables, or);
				}
				else {
					forall = or; 
				}
				
				List<IExpression> conjuncts = new Vector<IExpression>();
				conjuncts.add(forall);
				conjuncts.add(exist);
				// Deletion is refused when a row still references the key and no other destination
				// row would remain to satisfy it. Example: Orders(7,42) references
				// Customers(42,'x'), and only that customer row has id 42.
				PolyadicExpression result = new PolyadicExpression(AndOperator.getInstance(), conjuncts);
				return new BooleanQuery(result);
			}
			else {
				// Any other constraint on a delete, or any statement that is neither insert nor
				// delete, ends here; with assertions disabled the method returns null.
				assert(false);
				//SHOULD NOT OCCUR
			}
		}
		else {
			assert(false);
			//SHOULD NOT OCCUR
		}
		
		return null;
	}

	/**
	 * Builds a boolean query that is true in the current state exactly when constraint c would
	 * accept the update; it mirrors fromDeny case by case.
	 */
	private IQuery fromSuccess(IUpdateStatement statement, IConstraint c, IState systemState) throws MalformedExpressionException, MalformedQueryException {
		if (statement instanceof IInsertStatement) {
			//fromSuccess = NOT(exists x_1, ..., x_n ( Table(x_1, x_2, ..., x_n) AND tuple_to_insert_j != x_j)
			if (c instanceof PrimaryKeyConstraint || c instanceof UniqueConstraint) {
				// Key or unique constraint on insert: the negation of fromDeny's existential, so
				// no other row shares the key columns. Example: T(a,b,c), key (a), tuple (1,2,3)
				// yields NOT exists x_b, x_c (T(1,x_b,x_c) AND (x_b != 2 OR x_c != 3)).
				List<IOperand> operands = new Vector<IOperand>();
				List<Variable> vars = statement.getRelationSchema().getFreeVariables();
				LinkedHashSet<Variable> quantifiedVars = new LinkedHashSet<Variable>();
				List<IExpression> disjuncts = new Vector<IExpression>();
				for (int i=0;i<statement.getRelationSchema().getFields().size();i++) {
					if (c instanceof PrimaryKeyConstraint && ((PrimaryKeyConstraint)c).getFields().contains(statement.getRelationSchema().getFields().get(i))) {
						operands.add(statement.getTuple().getContent().get(i));
					}
					else if (c instanceof UniqueConstraint && ((UniqueConstraint)c).getFields().contains(statement.getRelationSchema().getFields().get(i))) {
						operands.add(statement.getTuple().getContent().get(i));
					}
					else {
						//Q = exists x_j ( Table(x_1, x_2, .., tuple_to_insert_j, .., x_n)
						//								AND (tuple_to_insert_j != x_j for all j)
						operands.add(vars.get(i));
						quantifiedVars.add(vars.get(i));
						disjuncts.add(new UnaryExpression(NotOperator.getInstance(),
								new EqualityExpression(vars.get(i),statement.getTuple().getContent().get(i))));
					}
				}
				PredicateExpression pred = new PredicateExpression(statement.getRelationSchema(),operands);
				IExpression expr1 = null;
				if (disjuncts.size() > 1) {
					expr1 = new PolyadicExpression(OrOperator.getInstance(), disjuncts);
				}
				else if (disjuncts.size() == 1) {
					expr1 = disjuncts.get(0);
				}
				List<IExpression> exprs = new Vector<IExpression>();
				exprs.add(pred);
				if (expr1 != null) {
					exprs.add(expr1);
				}
				
				IExpression expr;
				if (exprs.size() > 1) {
					expr = new PolyadicExpression(AndOperator.getInstance(),exprs);
				}
				else {
					expr = pred;
				}
				
				IExpression quantExpr;
				if (!quantifiedVars.isEmpty()) {
					quantExpr = new QuantifiedExpression(
						ExistentialQuantifier.getInstance(),quantifiedVars,expr
					);
				}
				else {
					// When every column is part of the key, nothing is quantified and the result
					// reduces to NOT T(tuple).
					quantExpr = expr;
				}
				UnaryExpression result = new UnaryExpression(
					NotOperator.getInstance(), 
					quantExpr
				);
				return new BooleanQuery(result);
			}
			else if (c instanceof ForeignKeyConstraint) {
				//fromSuccess = exists x_1, ..., x_n Type2(x_1, ..., x_n) with t_i1 = tuple_to_insert_i1 AND ... AND t_ik = tuple_to_insert_ik
				//									where i1, ..., ik are the field indexes of Type1 involved in the constraint
				ForeignKeyConstraint fk = (ForeignKeyConstraint)c;
				// Foreign key on insert: the map sends each referenced destination field name to
				// the value inserted in the matching source column. Destination variables are
				// later looked up in it by identifier.
				List<Variable> vars = fk.getDestinationTable().getFreeVariables();
				Map<String,IOperand> map = new HashMap<String, IOperand>();
				for (int i=0;i<statement.getRelationSchema().getFields().size();i++) { //iterating on all fields of Type1, the source table, involved in the foreign key
					if (fk.getFields().contains(statement.getRelationSchema().getFields().get(i))) { 
						String correspondingField = fk.getDestinationFields().get(fk.getFields().indexOf(statement.getRelationSchema().getFields().get(i)));
						map.put(correspondingField, statement.getTuple().getContent().get(i));
					}
				}
				
				List<IOperand> operands = new Vector<IOperand>();
				LinkedHashSet<Variable> quantifiedVars = new LinkedHashSet<Variable>();
				// Destination columns covered by the map take the inserted values and the rest are
				// quantified. Example: Orders(id,cust) referencing Customers(cid,name), insert
				// (7,42), yields exists x_name Customers(42,x_name).
				for (Variable var : vars) {
					if (map.containsKey(var.getIdentifier())) {
						operands.add(map.get(var.getIdentifier()));
					}
					else {
						quantifiedVars.add(var);
						operands.add(var);
					}
				}
				
				PredicateExpression pred = new PredicateExpression(fk.getDestinationTable(),operands);
				IExpression result;
				if (!quantifiedVars.isEmpty()) {
					result = new QuantifiedExpression(ExistentialQuantifier.getInstance(),new LinkedHashSet<Variable>(quantifiedVars),pred);
				}
				else {
					result = pred;
				}
				return new BooleanQuery(result);
			}
		}
		else if (statement instanceof IDeleteStatement) {
			//fromSuccess =  (forall x_1 ..., x_n (x_{i1} != tuple_to_insert_{i1} OR .. OR x_{ik} != tuple_to_insert_{ik} OR !X(x_1, .., x_n))
			//					OR (exists y_1..y_j (Type1(y1, .., tuple_to_insert_i1, .., tuple_to_insert_ik, .., y_j) AND (y_{n} != tuple_to_insert_{i_n} for all n \notin {i1, .., ik}) ) )
			if (c instanceof ForeignKeyConstraint) {
				ForeignKeyConstraint fk = (ForeignKeyConstraint)c;
				ITable sourceTable = null;
				// Same lookup as in fromDeny: the referencing table is the one whose constraint
				// set contains this foreign key.
				for (ITable t : systemState.getTables()) {				//find in target state the table containing the constraint
					if (t.getConstraints().contains(fk)) {
						sourceTable = t;
						break;
					}
				}
				
				// The first disjunct is universal over every source-table column and says no
				// source row carries the deleted tuple's referenced values.
				List<Variable> vars = sourceTable.getFreeVariables();
				List<IExpression> disjuncts = new Vector<IExpression>();
				for (int i=0;i<statement.getRelationSchema().getFields().size();i++) { //iterating on all fields of Type1, the destination table, involved in the foreign key
					if (fk.getDestinationFields().contains(statement.getRelationSchema().getFields().get(i))) {	//check the fields referenced by the constraint
						String correspondingField = fk.getFields().get(fk.getDestinationFields().indexOf(statement.getRelationSchema().getFields().get(i)));
						Variable var = null;
						for (Variable v : vars) {												//search the corresponding variable
							if (v.getIdentifier().equals(correspondingField)) {
								var = v;
							}
						}
						IOperand value = statement.getTuple().getContent().get(i);
						disjuncts.add(new UnaryExpression(NotOperator.getInstance(),
								new EqualityExpression(var,value)));
					}
				}		
				
				// The source predicate uses all source variables, and its negation makes each
				// quantified row either absent or non-matching.
				PredicateExpression pred = new PredicateExpression(sourceTable,new Vector<IOperand>(vars));
				disjuncts.add(new UnaryExpression(NotOperator.getInstance(),pred));
				
				IExpression expr;
				if (disjuncts.size() > 1) {
					expr = new PolyadicExpression(OrOperator.getInstance(),disjuncts);
				}
				else {
					expr = disjuncts.get(0);
				}
				
				QuantifiedExpression univ = new QuantifiedExpression(UniversalQuantifier.getInstance(), new LinkedHashSet<Variable>(vars), expr);
				
				ITable destinationTable = ((ForeignKeyConstraint)c).getDestinationTable();
				List<IOperand> operands1 = new Vector<IOperand>();
				LinkedHashSet<Variable> vars1 = new LinkedHashSet<Variable>();
				List<IExpression> disjuncts1 = new Vector<IExpression>();
				// Tuple positions are indexed by the destination table's fields. This matches the
				// statement's tuple only because getConstraints pairs deletes with constraints
				// whose destination equals the statement's relation.
				for (int i=0;i<destinationTable.getFields().size();i++) {	//iterating on all fields of Type1, the destination table 
					if (fk.getDestinationFields().contains(destinationTable.getFields().get(i))) { //nothing to do, just add the value
						IOperand value = statement.getTuple().getContent().get(i); 							
						operands1.add(value);
					}
					else {
						Variable var = destinationTable.getFreeVariables().get(i);						//add a variable to the predicate in correspondance with the column
						IOperand value = statement.getTuple().getContent().get(i);		
						operands1.add(var);
						vars1.add(var);
						EqualityExpression eq = new EqualityExpression(var, value);
						UnaryExpression not = new UnaryExpression(NotOperator.getInstance(),eq);
						disjuncts1.add(not);
					}
				}
				
				// Second disjunct: another destination row has the same referenced values but
				// differs from the deleted tuple in some other column, so references would still
				// be satisfied.
				PredicateExpression pred1 = new PredicateExpression(destinationTable,operands1);
				
				IExpression disj1 = null;
				if (disjuncts1.size() > 1) {
					disj1 = new PolyadicExpression(OrOperator.getInstance(),disjuncts1);
				}
				else if (disjuncts1.size() == 1) {
					disj1 = disjuncts1.get(0);
				}
				List<IExpression> conjuncts = new Vector<IExpression>();
				conjuncts.add(pred1);
				if (disj1 != null) {
					conjuncts.add(disj1);
				}
				
				IExpression conj;
				if (conjuncts.size() > 1) {
					conj = new PolyadicExpression(AndOperator.getInstance(),conjuncts);
				}
				else {
					conj = pred1;
				}
				
				IExpression exist;
				if (!vars1.isEmpty()) {
					exist = new QuantifiedExpression(
						ExistentialQuantifier.getInstance(),vars1,conj
					);
				}
				else {
					exist = conj;
				}

				List<IExpression> disjuncts2 = new Vector<IExpression>();
			    disjuncts2.add(univ);
			    disjuncts2.add(exist);
			    // Deletion succeeds when nothing references the key, or when a duplicate-key
			    // destination row survives. Example: no Orders row with cust 42 makes the first
			    // disjunct true.
			    PolyadicExpression result = new PolyadicExpression(OrOperator.getInstance(), disjuncts2);
				return new BooleanQuery(result);
			}
			else {
				assert(false);
				//SHOULD NOT OCCUR
			}
		}
		else {
			assert(false);
			//SHOULD NOT OCCUR
		}
		
		return null;
	}

	/**
	 * Returns the constraints whose outcome an update can reveal. Insert: the target table's key,
	 * unique and foreign-key constraints. Delete: every foreign key in the state that points to
	 * the target table. An empty list leaves only the fromAction check in authorizes.
	 */
	private List<IConstraint> getConstraints(IUpdateStatement statement, IState systemState) {
		Vector<IConstraint> cstrs = new Vector<IConstraint>();
		
		if (statement instanceof IInsertStatement) {
			// Other constraint kinds are dropped, which keeps fromDeny and fromSuccess inside the
			// cases they handle.
			for (IConstraint c : statement.getRelationSchema().getConstraints()) {
				//keep only key, unique and foreign key constraints of the target table
				if (c instanceof PrimaryKeyConstraint || c instanceof UniqueConstraint || c instanceof ForeignKeyConstraint) {
					cstrs.add(c);
				}
			}
			
			return cstrs;
		}
		else if (statement instanceof IDeleteStatement) {
			//add all foreign key constraints with destination table equal to statement.getRelationSchema
			for (ITable t : systemState.getTables()) {
				for (IConstraint c : t.getConstraints()) {
					if (c instanceof ForeignKeyConstraint) {
						if (((ForeignKeyConstraint) c).getDestinationTable().equals(statement.getRelationSchema())) {
							cstrs.add(c);
						}
					}
				}
			}
			
			return cstrs;
		}
		else {
			assert(false);
		}
		
		return cstrs;
	}

	/**
	 * Builds the query whose truth the update's effect shows. For an insert, NOT T(tuple): the
	 * tuple is not already present. For a delete, T(tuple): the tuple is present. The query is
	 * null only for other update kinds.
	 */
	private IQuery fromAction(IUpdateStatement statement) throws MalformedQueryException, MalformedExpressionException {
		IQuery query = null;
		if (statement instanceof IInsertStatement) {
			//Q = NOT Table(tuple_to_insert_1, ..., tuple_to_insert_n);
			query = new BooleanQuery(
					new UnaryExpression(
							NotOperator.getInstance(),
							new PredicateExpression(statement.getRelationSchema(), statement.getTuple().getContent())													
					) 									
			);														
		}	
		else if (statement instanceof IDeleteStatement) {
			//Q = Table(tuple_to_delete_1, ..., tuple_to_delete_n)
			query = new BooleanQuery(new PredicateExpression(statement.getRelationSchema(), statement.getTuple().getContent()));
		}
		else {
			assert(false);
		}
		
		return query;
	}

	/**
	 * Guards updates that could change views the user may read. It passes if no readable view is
	 * determined by a set that includes the updated table together with a table the user cannot
	 * read. Otherwise it passes only if each readable view's query passes secure under a policy
	 * without the updated table.
	 */
	private boolean pec(IUpdateStatement statement, IState systemState, IUser user) throws ExecutionException, MalformedStatementException, MalformedUserException, MalformedPrivilege, MalformedStateException {
		if (logging) {
			logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_ADDITIONAL_CHECKS);
		}
		
		// Check if user can determine the insertion, therefore leaking confidential information encoded in the view.
		boolean ok = true;
		// authorizedTypes rescans the whole policy on every call, so this loop and the one below
		// repeat that scan per view and per table.
		for (IView view : systemState.getViews()) {
			// Only views the user holds a select grant on are examined; with no such views the
			// first pass keeps ok true and the method returns true.
			if (authorizedTypes(systemState,user).contains(view)) {
				//check if determines 
                Set<ITable> det = determines(view,systemState); 
                // No determining set: this pass cannot show the view safe, the re-check below decides.
                if (det == null) {
                	ok = false;
                } else if (det.contains(statement.getRelationSchema())) {
                	for (ITable type : det) {
                		if (!authorizedTypes(systemState, user).contains(type)) {
                			//user can determine the value for the type, so he can determine the view
                			//and leak information that he cannot see.
                			ok = false;
                		}
                	}
                }
			}
		}
		
		// The timing measure is ended on both return paths, so every startMeasure above is matched
		// when no exception occurs.
		if (ok) {
			if (logging) {
				logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_ADDITIONAL_CHECKS);
			}
			return true;
		}
		
		// Re-check each authorized view under a policy granting the user's authorized tables except the updated one
		ok = true;
		for (IView view : systemState.getViews()) {
			if (authorizedTypes(systemState, user).contains(view)) {
				// The reduced policy grants select, issued by admin, on each table the user may
				// read except the updated one. View grants are not copied, so views are not
				// authorized types in newState.
				Set<IPositiveGrantStatement> newPolicy = new HashSet<IPositiveGrantStatement>();
				for (ITable table : systemState.getTables()) {
					if (authorizedTypes(systemState, user).contains(table) && 
							!table.equals(statement.getRelationSchema())) {
						newPolicy.add((IPositiveGrantStatement) 
								stmtFactory.createChangePolicyStatement(userFactory.getAdmin(),
										CHANGE_POLICY_MODE.GRANT, 
										new SelectPrivilege(table),
										user));
					}
				}
				// Everything but the policy is copied from the current state, so secure sees the
				// same data and differs only in what the user is treated as allowed to read.
				IState newState = stateFactory.createNewState(systemState.getUsers(), systemState.getTables(), 
						newPolicy, systemState.getViews(), systemState.getTriggers(), 
						systemState.getInvoker(), systemState.getRollbackState(), 
						systemState.getScheduledTriggers(), 
						systemState.getTuple(), systemState.getCurrentTrigger());
				// ok accumulates over all readable views, and one failing view refuses the update.
				// Later secure calls still run after a failure.
				ok = ok && secure(user, view.getSelectQuery().getQuery(), newState); 
			}
		}
	
		if (logging) {
			logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_ADDITIONAL_CHECKS);
		}
		if (ok) {
			return true;
		}
		
		return false;
		
 	}

	/**
	 * Returns the first table subset, in the order Util.powerset lists them, for which
	 * DeterminesVisitor reports that the view's query is determined. It returns null when no
	 * subset qualifies. For n tables this tries up to 2^n subsets.
	 */
	private Set<ITable> determines(IView view, IState systemState) {
		Set<ITable> tables = systemState.getTables(); 
		
		// S(\phi_i)
		IExpression expression = view.getSelectQuery().getQuery().getExpression(); 
		
		// Alpha conversion
		IncrementalIdentifiers vInc = new IncrementalIdentifiers();
		// Renaming first gives the query's variables numbered identifiers. getMaximumValue then
		// tells NormalizeVisitor where fresh identifiers may start without clashing.
		expression.accept(vInc);
		expression = vInc.getRenamedExpression();
		
		//rewriting \phi_j
		NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(),vInc.getMaximumValue(), PRIVILEGE_MODE.INVOKER);
		// Unlike secure, normalization runs a single pass here rather than repeating until the
		// expression stops changing.
		expression.accept(vNorm);
		expression = vNorm.getNormalizedExpression();
		
		List<Set<ITable>> pw = Util.powerset(tables);
		for (Set<ITable> t : pw) {
		    // A fresh visitor is built for each subset because its result reflects only the subset
		    // it was constructed with.
		    DeterminesVisitor vDet = new DeterminesVisitor(t,stmtFactory);
		    expression.accept(vDet);
			//analyze result of visitor, if it determines, return the set of tables
		    if (vDet.getResult()) {
		    	return t;
		    }
		}
		
		return null;
	}

	/**
	 * Returns true when the rewritten upper formula evaluates to true or the lower formula to
	 * false. It returns false only when the upper is false and the lower is true. Example: upper
	 * false and lower false gives true.
	 */
	private boolean secure(IUser user, IQuery query, IState state) throws ExecutionException {
		try {	
			if (logging) {
				if (query instanceof INonBooleanQuery) {
					logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_REWRITING);
				}
				else {
					logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_BOOLEAN_QUERY_REWRITING);
				}
			}
			
			//0. if the query is a non-boolean query, we start with the materialization
			IExpression expression = null;
			// A non-boolean query is first evaluated by the engine as admin, and its materialized
			// result expression replaces the query before rewriting.
			if (query instanceof INonBooleanQuery) {
				ISelectStatement select = stmtFactory.createSelectStatement(userFactory.getAdmin(), query);
				if (logging) {
					logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_MATERIALIZATION);
				}
				expression = engine.materializeQuery(select, state).getExpression();
				if (logging) {
					logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_MATERIALIZATION);
				}
			}
			else {
				expression = query.getExpression();
			}
			
			//1. normalize D and Q 
			IncrementalIdentifiers vInc = new IncrementalIdentifiers();
			expression.accept(vInc);
			// min carries the highest identifier used so far, so each normalization pass allocates
			// new variable names above every existing one.
			int min = vInc.getMaximumValue();
			IExpression old = null;
			IExpression normalized = vInc.getRenamedExpression();
			// Normalization repeats until a pass returns an expression equal, by equals, to its
			// input. Each pass takes the next free identifier from the previous pass.
			do {
				NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(),min, PRIVILEGE_MODE.INVOKER);
				normalized.accept(vNorm);
				old = normalized;
				normalized = vNorm.getNormalizedExpression();
				min = vNorm.getMaximumValue();
			} while (!(old.equals(normalized)));
			
		
			//2. Add anonymous views
			old = null;
			// Anonymous views are added until the expression stops changing, the same fixpoint
			// rule as above.
			do {
				AddAnonymousViewsVisitor vAnonymViews = new AddAnonymousViewsVisitor();
				normalized.accept(vAnonymViews);
				old = normalized;
				normalized = vAnonymViews.getTransformed();
			} while (!(old.equals(normalized)));
					
			//3. compute q^+ and q^- 
			FixedSecureResultVisitor top = new FixedSecureResultVisitor(user,state,true);
			FixedSecureResultVisitor bottom = new FixedSecureResultVisitor(user,state,false);
			normalized.accept(top);
			normalized.accept(bottom);
			IExpression rewrittenTop = top.getRewrittenFormula();
			IExpression rewrittenBottom = bottom.getRewrittenFormula();
			
			//4. Remove anonymous Views
			vInc = new IncrementalIdentifiers();
			rewrittenTop.accept(vInc);
			rewrittenTop = vInc.getRenamedExpression();
			int minTop = vInc.getMaximumValue();
			vInc = new IncrementalIdentifiers();
			rewrittenBottom.accept(vInc);
			int minBottom = vInc.getMaximumValue();
			rewrittenBottom = vInc.getRenamedExpression();
			
			old = null;
			min = minTop;
			normalized = rewrittenTop;
			// Anonymous views are removed until the formula stops changing. Each pass passes on
			// the visitor's minimum value so that fresh names keep advancing.
			do {
				RemoveAnonymousViewsVisitor vAnonymViews = new RemoveAnonymousViewsVisitor(min);
				normalized.accept(vAnonymViews);
				old = normalized;
				normalized = vAnonymViews.getTransformed(); 
				min = vAnonymViews.getMinValue();
			} while (!(old.equals(normalized)));
			rewrittenTop = normalized;
			
			old = null;
			min = minBottom;
			normalized = rewrittenBottom;
			do {
				RemoveAnonymousViewsVisitor vAnonymViews = new RemoveAnonymousViewsVisitor(min);
				normalized.accept(vAnonymViews);
				old = normalized;
				normalized = vAnonymViews.getTransformed();
				min = vAnonymViews.getMinValue();
			} while (!(old.equals(normalized)));
			rewrittenBottom = normalized;
			
			
			// Both formulas are run as admin, so evaluating them is not itself limited by the
			// user's grants.
			ISelectStatement selectTop = stmtFactory.createSelectStatement(userFactory.getAdmin(), new BooleanQuery(rewrittenTop));
			ISelectStatement selectBottom = stmtFactory.createSelectStatement(userFactory.getAdmin(), new BooleanQuery(rewrittenBottom));
			
			if (logging) {
				if (query instanceof INonBooleanQuery) {
					logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_REWRITING);
				}
				else {
					logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_BOOLEAN_QUERY_REWRITING);
				}
			}
			
			if (logging) {
				if (query instanceof INonBooleanQuery) {
					logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_EXECUTION);
				}
				else {
					logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_BOOLEAN_QUERY_EXECUTION);
				}
			}
			
			//5. check if result is TRUE
			if (engine.evaluate(selectTop,state)) {
				if (logging) {
					if (query instanceof INonBooleanQuery) {
						logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_EXECUTION);
						return true;
					}
					else {
						logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_BOOLEAN_QUERY_EXECUTION);
					}
				}
				return true;
			}
			else if (!engine.evaluate(selectBottom,state)) {
				if (logging) {
					if (query instanceof INonBooleanQuery) {
						logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_EXECUTION);
						return true;
					}
					else {
						logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_BOOLEAN_QUERY_EXECUTION);
					}
				}
				return true;
			}
			else {
				if (logging) {
					if (query instanceof INonBooleanQuery) {
						logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_EXECUTION);
					}
					else {
						logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_BOOLEAN_QUERY_EXECUTION);
					}
				}
				return false;
			}
		} catch (MalformedQueryException | MalformedStatementException | MalformedUserException e) {
			throw new ExecutionException(e);
		}
		
	}

	/**
	 * Collects, into a new set on each call, the object of every select privilege the policy
	 * grants to this user; both tables and views can appear. An empty policy gives an empty set.
	 */
	public Set<IType> authorizedTypes(IState state, IUser user) {
		Set<IType> auth = new HashSet<IType>();
		//create a set containing all of the delegated select privileges on which the user has authorization
		for (IPositiveGrantStatement g : state.getPolicy()) {
			// Only grants whose target equals the user count; grants to other users and non-select
			// privileges are ignored.
			if (g.getTarget().equals(user)) {
				//if grant statement alters a select privilege
				if (g.getPrivilege() instanceof SelectPrivilege) {
					auth.add(((SelectPrivilege)g.getPrivilege()).getObj());
				}
			}
		}
		
		return auth;
	}
}
