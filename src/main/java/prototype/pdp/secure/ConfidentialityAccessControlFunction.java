/*
 * Decides whether a user may run a statement by turning what the statement could reveal into
 * boolean relational-calculus queries and checking each one through a rewriting pipeline.
 * authorizes dispatches on the statement kind. Selects go straight to secure. Inserts and deletes
 * first pass pec, the view check, and then secure runs on the action query plus a success and a
 * deny query for each relevant integrity constraint. secure renames, normalizes, rewrites and
 * evaluates a query as the admin, and counts it as secure only when the rewritten query evaluates
 * to false. The factories, the engine and an optional logger are held for the object's lifetime,
 * and every timing measure is started and ended around a phase.
 */
package prototype.pdp.secure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
 * Access-control mechanism whose decisions depend only on the policy in the given state, on the
 * state's views and tables, and on queries evaluated through the engine.
 */
public class ConfidentialityAccessControlFunction implements IAccessControlMechanism {
	
	private IStatementFactory stmtFactory;
	private IUserFactory userFactory;
	private IDatabaseEngine engine;
	private IStateFactory stateFactory;
	private static final boolean anonymousViews = true;
	private Logger logger;
	/**
	 * Set once in the constructor to whether a logger was given; every logger call below is
	 * guarded by it, so passing a null logger simply turns measurement off.
	 */
	private boolean logging;
	
	public ConfidentialityAccessControlFunction(IStatementFactory factory, IUserFactory userFactory, IDatabaseEngine engine, IStateFactory stateFactory, Logger logger) {
		this.stmtFactory = factory;
		this.userFactory = userFactory;
		this.engine = engine;
		this.stateFactory = stateFactory;
		if(logger!=null) {
			this.logging = true;
		}
		else {
			this.logging = false;
		}
		this.logger = logger;
	}

	/**
	 * The admin is authorized without checks. Inserts and deletes need both pec and every
	 * generated query to be secure. A self-directed select grant is allowed only for an object the
	 * user can already select, and every other statement kind is authorized. Malformed users,
	 * queries, statements, privileges or states make it return false, while an ExecutionException
	 * from evaluation propagates.
	 */
	@Override
	public boolean authorizes(IStatement statement, IState systemState) throws ExecutionException {
		try {
			IUser user = null;
			// Inside a transaction the state's invoker takes precedence over the invoker recorded
			// on the statement.
			if(systemState.isTransaction()) {
				user = systemState.getInvoker();
			}
			else {
				user = statement.getInvoker();
			}
			//admin
			if(user.equals(userFactory.getAdmin())) {
				return true;
			}
			else if (statement instanceof ISelectStatement) {
				return secure(user, ((ISelectStatement)statement).getQuery(), systemState);
			}
			else if (statement instanceof IInsertStatement || statement instanceof IDeleteStatement) {
				// pec runs before any query is built, so a failing view check denies the update
				// without evaluating anything else.
				if(pec((IUpdateStatement)statement, systemState, user)) {
					// Every constraint's success and deny queries are evaluated even after an
					// earlier one is found insecure, because both calls run before the && combines
					// them; with no relevant constraints only the action query decides.
					boolean secure = secure(user, fromAction((IUpdateStatement)statement), systemState );
					for(IConstraint c : getConstraints((IUpdateStatement)statement, systemState)) {
						boolean secureFs = secure(user, fromSuccess((IUpdateStatement)statement, c, systemState), systemState);
						boolean secureFd = secure(user, fromDeny((IUpdateStatement)statement, c, systemState), systemState);
						secure = secure && secureFs && secureFd;
					}
					return secure;
				}
				else {
					return false;
				}
			}
			else if(statement instanceof IChangePolicyStatement) {
				if(statement instanceof IPositiveGrantStatement) {
					if(((IChangePolicyStatement)statement).getPrivilege() instanceof SelectPrivilege) {
						// Only a grant aimed at the invoker is restricted: it passes when
						// authorizedTypes already holds the granted object, which makes such a
						// grant a no-op. Grants to other users pass unchecked here.
						if(((IChangePolicyStatement)statement).getTarget().equals(user)) {
							return authorizedTypes(systemState, user).contains(((SelectPrivilege)((IChangePolicyStatement)statement).getPrivilege()).getObj());
						}
						else {
							return true;
						}
					}
					else {
						return true;
					}
				}
				else {
					return true;
				}
			}
			else {
				return true;
			}
		} catch (MalformedUserException | MalformedQueryException | MalformedExpressionException
				| MalformedStatementException | MalformedPrivilege | MalformedStateException e) {
			// Validation failures are turned into a denial rather than an exception for the
			// caller.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds a boolean query that holds exactly when constraint c would reject the update. Only
	 * insert with a primary key, unique or foreign key constraint, and delete with a foreign key
	 * constraint, yield a query; any other pairing returns null.
	 */
	private IQuery fromDeny(IUpdateStatement statement, IConstraint c, IState systemState) throws MalformedExpressionException, MalformedQueryException {
		if(statement instanceof IInsertStatement) {//fromDenyInsert
			//if PK or unique
			if(c instanceof PrimaryKeyConstraint || c instanceof UniqueConstraint ) {//d.pk
				//insert pk
				List<IOperand> operands = new Vector<IOperand>(); //operands of the quantified predicate
				List<Variable> vars = statement.getRelationSchema().getFreeVariables();
				LinkedHashSet<Variable> quantifiedVars = new LinkedHashSet<Variable>();
				List<IExpression> disjuncts = new Vector<IExpression>();
				// Schema fields, the schema's free variables and the tuple's content are matched
				// by position. Key fields get the inserted constant and the other fields get a
				// variable plus a disjunct saying that variable differs from the inserted value.
				// For r(a,b,c) with key {a} and inserted tuple (1,2,3) this yields ∃x_b,x_c
				// (r(1,x_b,x_c) ∧ (¬x_b=2 ∨ ¬x_c=3)), meaning another tuple already uses key 1.
				for(int i=0; i< statement.getRelationSchema().getFields().size(); i++) {
					if(c instanceof PrimaryKeyConstraint && ((PrimaryKeyConstraint)c).getFields().contains(statement.getRelationSchema().getFields().get(i))) {
						operands.add(statement.getTuple().getContent().get(i));
					}
					else if (c instanceof UniqueConstraint && ((UniqueConstraint)c).getFields().contains(statement.getRelationSchema().getFields().get(i))) {
						operands.add(statement.getTuple().getContent().get(i));
					}
					else {
						operands.add(vars.get(i));
						quantifiedVars.add(vars.get(i));
						//disjuncts
						disjuncts.add(new UnaryExpression(NotOperator.getInstance(), new EqualityExpression(vars.get(i), statement.getTuple().getContent().get(i))));
					}
				}
				PredicateExpression pred = new PredicateExpression(statement.getRelationSchema(), operands);
				IExpression expr1 = null;
				// A single disjunct is used as is rather than wrapped in a one-element OR. When
				// every field is in the key there are no disjuncts, and the query below reduces to
				// the unquantified predicate, for example r(1,2,3).
				if(disjuncts.size()>1) {
					expr1 = new PolyadicExpression(OrOperator.getInstance(), disjuncts);
				}
				else if (disjuncts.size()==1){
					expr1 = disjuncts.get(0);
				}
				List<IExpression> exprs = new Vector<IExpression>();
				exprs.add(pred);
				if(expr1!=null) {
					exprs.add(expr1);
				}
				IExpression expr;
				if(exprs.size()>1) {
					expr = new PolyadicExpression(AndOperator.getInstance(), exprs);
				}
				else {
					expr = pred;
				}
				IExpression result;
				// The existential quantifier is added only when some field was left as a variable;
				// an empty quantifier list is never built.
				if(!quantifiedVars.isEmpty()) {
					result = new QuantifiedExpression(ExistentialQuantifier.getInstance(), quantifiedVars, expr);
				}
				else {
					result = expr;
				}
				return new BooleanQuery(result);
			}
			else if(c instanceof ForeignKeyConstraint) {//d.fk
				//\foall \textbf{x}_2 (\bigvee_{x_i|\ins(x_1)\in \ins(y_1)} \lnot(x_i=v_i))\vee \lnot r_2(\textbf{x}_2)
				ForeignKeyConstraint fk = (ForeignKeyConstraint)c;
				// The destination table's free variables are looked up by identifier, so the code
				// relies on each variable carrying its field name. If several variables match, the
				// last match is kept.
				List<Variable> vars = fk.getDestinationTable().getFreeVariables();
				List<IExpression> disjuncts = new Vector<IExpression>();
				for(int i = 0; i<statement.getRelationSchema().getFields().size(); i++) {
					//if field belongs to fk
					if(fk.getFields().contains(statement.getRelationSchema().getFields().get(i))) {
						// Source and destination fields of the foreign key correspond by index.
						// For a foreign key r1.d → r2.k, the field d at index 0 of getFields maps
						// to k at index 0 of getDestinationFields.
						String correspondingField = fk.getDestinationFields().get(fk.getFields().indexOf((statement.getRelationSchema().getFields().get(i))));
						// select corresponding variable
						Variable var = null;
						for(Variable v : vars) {
							if(v.getIdentifier().equals(correspondingField)) {
								var = v;
							}
						}
						IOperand value = statement.getTuple().getContent().get(i);
						//add disjunct not(x_i=value_i)
						disjuncts.add(new UnaryExpression(NotOperator.getInstance(), new EqualityExpression(var, value)));
					}
				}
				//r_2(x_2)
				PredicateExpression pred = new PredicateExpression(fk.getDestinationTable(), new Vector<IOperand>(vars));
				// The negated destination predicate is always added, so the query reads ∀x2 (no
				// referenced value matches ∨ ¬r2(x2)). For r1.d → r2(k,m) and an inserted d=5 it
				// becomes ∀x_k,x_m (¬x_k=5 ∨ ¬r2(x_k,x_m)), which is true when no r2 row has k=5.
				disjuncts.add(new UnaryExpression(NotOperator.getInstance(), pred));
				IExpression expr;
				// Because the negated predicate is always in the list, this is a single element
				// only when the inserted table has no foreign-key field, and then the bare
				// predicate is used instead.
				if(disjuncts.size()>1) {
					expr = new PolyadicExpression(OrOperator.getInstance(), disjuncts);
				}
				else {
					expr = pred;
				}
				QuantifiedExpression result = new QuantifiedExpression(UniversalQuantifier.getInstance(), new LinkedHashSet<Variable>(vars), expr);
				return new BooleanQuery(result);
			}
		}
		else if(statement instanceof IDeleteStatement) { //fromDenyDelete
			// For a delete, c is a foreign key from some source table into the deleted table, as
			// getConstraints selects. The result is the deleted tuple being the only referenced
			// target, conjoined with some source row that still references it.
			if(c instanceof ForeignKeyConstraint) {//d.fk
				//\foall\textbf{x}_2(\lnot(\textbf{x}_2=\textbf{y})\vee\lnot r_2(\textbf{x}_2)) \wedge \exists\textbf{x_1} r_1(\textbf{x_1})
			/*
				\exists\textbf{x_1} r_1(\textbf{x_1})
			*/
				ForeignKeyConstraint fk = (ForeignKeyConstraint)c;
				//retrieve source table
				ITable sourceTable = null;
				// The source table is the first table whose constraint set contains this foreign
				// key object; the search depends on the foreign key being stored in its source
				// table's constraints.
				for(ITable t : systemState.getTables()) {
					if(t.getConstraints().contains(fk)) {
						sourceTable = t;
						break;
					}
				}
				//retrieve variables of the source table
				List<Variable> vars = sourceTable.getFreeVariables();
				// Source fields covered by the foreign key receive the deleted tuple's referenced
				// values through the map, and the remaining source variables are quantified
				// existentially. For r1(d,e) with d → r2.k and deleted (5,7) this gives ∃x_e
				// r1(5,x_e).
				LinkedHashSet<Variable> quantifiedVars = new LinkedHashSet<Variable>();
				//map contains, for each fk field of the source table, the value of the deleted tuple
				Map<String, IOperand> map = new HashMap<String, IOperand>();
				List<IOperand> operands = new Vector<IOperand>(); 
				//retrieve the fk related values from the update statement
				for(int i = 0; i<statement.getRelationSchema().getFields().size(); i++) {
					// The map is keyed by source field names, which are later matched against the
					// source table's variable identifiers; the index translation mirrors the
					// insert case in the opposite direction.
					if(fk.getDestinationFields().contains(statement.getRelationSchema().getFields().get(i))) {
						String correspondingField = fk.getFields().get(fk.getDestinationFields().indexOf((statement.getRelationSchema().getFields().get(i))));
						IOperand value = statement.getTuple().getContent().get(i);
						map.put(correspondingField, value);
					}
				}
				//initialise predicate
				for(Variable var:vars) {
					// Variable order follows getFreeVariables of the source table, so the
					// predicate's operands line up with that table's columns.
					if(map.containsKey(var.getIdentifier())) {
						operands.add(map.get(var.getIdentifier()));
					}
					else {
						quantifiedVars.add(var);
						operands.add(var);
					}
				}
				PredicateExpression pred = new PredicateExpression(sourceTable, operands);
				IExpression exist;
				if(!quantifiedVars.isEmpty()) {
					exist = new QuantifiedExpression(ExistentialQuantifier.getInstance(), quantifiedVars, pred);
				}
				else {
					exist = pred;
				}
				/*
					\foall\textbf{x}_2(\lnot(\textbf{x}_2=\textbf{y})\vee\lnot r_2(\textbf{x}_2))
				*/
				//operands for r_2
				List<IOperand> operands2 = new Vector<IOperand>();
				//disjuncts
				List<IExpression> disjuncts = new Vector<>();
				//variables for universal quantifier
				LinkedHashSet<Variable> variables = new LinkedHashSet<>();
				//for each field, check if it is in fk:
				for(int i = 0; i<statement.getRelationSchema().getFields().size(); i++) {
					//if it is in the fk, add corresponding value to operands
					if(fk.getDestinationFields().contains(statement.getRelationSchema().getFields().get(i))) {
						// Referenced fields of the deleted table are fixed to the deleted values.
						// Every other field becomes a universally quantified variable that must
						// differ from the deleted value somewhere, which forbids a second r2 row
						// sharing the referenced values. For r2(k,m) deleting (5,7): ∀x_m (¬x_m=7
						// ∨ ¬r2(5,x_m)).
						operands2.add(statement.getTuple().getContent().get(i));
					}
					else { //if not, add free variable to operands and add disjunct not(var_i = y_i)
						IOperand value = statement.getTuple().getContent().get(i);
						// The variable is taken from the deleted relation's own free variables at
						// the same position as the field, and cast to Variable for the quantifier
						// set.
						IOperand var = statement.getRelationSchema().getFreeVariables().get(i);
						operands2.add(var);
						variables.add((Variable)var);
						EqualityExpression eq = new EqualityExpression(var, value);
						UnaryExpression not = new UnaryExpression(NotOperator.getInstance(),eq);
						disjuncts.add(not);
					}
				}
				// The negated predicate is always appended, so the disjunct list is never empty
				// and disjuncts.get(0) below is always safe.
				PredicateExpression pred1 = new PredicateExpression(fk.getDestinationTable(), operands2);
				UnaryExpression not = new UnaryExpression(NotOperator.getInstance(), pred1);
				disjuncts.add(not);
				IExpression or;
				if(disjuncts.size()>1) {
					or = new PolyadicExpression(OrOperator.getInstance(), disjuncts);
				}
				else {
					or = disjuncts.get(0);
				}
				IExpression forall;
				// When every field of the deleted table is referenced, no variable remains and the
				// formula stays unquantified.
				if(!variables.isEmpty()) {
					forall = new QuantifiedExpression(UniversalQuantifier.getInstance(), variables, or);
				}
				else {
					forall = or;
				}
				//conjonction of existential and universal quantifiers
				List<IExpression> conjuncts = new Vector<>();
				// The conjunction always has two members: uniqueness of the deleted target first,
				// then the existence of a referencing source row.
				conjuncts.add(forall);
				conjuncts.add(exist);
				PolyadicExpression result = new PolyadicExpression(AndOperator.getInstance(), conjuncts);
				return new BooleanQuery(result);
			}
			else {
				assert(false);
			}
			
		}
		else {
			assert(false);
		}
		return null;
	}

	/**
	 * Builds the query that holds exactly when the update passes constraint c, covering the same
	 * statement and constraint pairings as fromDeny and returning null for the rest.
	 */
	private IQuery fromSuccess(IUpdateStatement statement, IConstraint c, IState systemState) throws MalformedExpressionException, MalformedQueryException {
		if(statement instanceof IInsertStatement) {//fromSuccessInsert
			//if PK or unique
			if(c instanceof PrimaryKeyConstraint || c instanceof UniqueConstraint ) {//s.pk
				//\lnot\exists x_1 (r_1(x_1) \wedge \bigvee_{x_i|ins\notin \ins(y_1)} \lnot(x_i=v_i))
				//insert pk
				List<IOperand> operands = new Vector<IOperand>(); //operands of the quantified predicate
				// This is built exactly like the primary key and unique deny query, then negated:
				// no other tuple may share the inserted key values while differing elsewhere.
				List<Variable> vars = statement.getRelationSchema().getFreeVariables();
				LinkedHashSet<Variable> quantifiedVars = new LinkedHashSet<Variable>();
				List<IExpression> disjuncts = new Vector<IExpression>();
				for(int i=0; i< statement.getRelationSchema().getFields().size(); i++) {
					if(c instanceof PrimaryKeyConstraint && ((PrimaryKeyConstraint)c).getFields().contains(statement.getRelationSchema().getFields().get(i))) {
						operands.add(statement.getTuple().getContent().get(i));
					}
					else if (c instanceof UniqueConstraint && ((UniqueConstraint)c).getFields().contains(statement.getRelationSchema().getFields().get(i))) {
						operands.add(statement.getTuple().getContent().get(i));
					}
					else {
						operands.add(vars.get(i));
						quantifiedVars.add(vars.get(i));
						//disjuncts
						disjuncts.add(new UnaryExpression(NotOperator.getInstance(), new EqualityExpression(vars.get(i), statement.getTuple().getContent().get(i))));
					}
				}
				PredicateExpression pred = new PredicateExpression(statement.getRelationSchema(), operands);
				IExpression expr1 = null;
				if(disjuncts.size()>1) {
					expr1 = new PolyadicExpression(OrOperator.getInstance(), disjuncts);
				}
				else if (disjuncts.size()==1){
					expr1 = disjuncts.get(0);
				}
				List<IExpression> exprs = new Vector<IExpression>();
				exprs.add(pred);
				if(expr1!=null) {
					exprs.add(expr1);
				}
				IExpression expr;
				if(exprs.size()>1) {
					expr = new PolyadicExpression(AndOperator.getInstance(), exprs);
				}
				else {
					expr = pred;
				}
				IExpression quantExpr;
				if(!quantifiedVars.isEmpty()) {
					quantExpr = new QuantifiedExpression(ExistentialQuantifier.getInstance(), quantifiedVars, expr);
				}
				else {
					quantExpr = expr;
				}
				// The negation wraps the whole existential, so for r(a,b,c) with key {a} and
				// inserted (1,2,3) the result is ¬∃x_b,x_c (r(1,x_b,x_c) ∧ (¬x_b=2 ∨ ¬x_c=3)).
				UnaryExpression result = new UnaryExpression(NotOperator.getInstance(), quantExpr);
				return new BooleanQuery(result);
			}
			else if(c instanceof ForeignKeyConstraint) {//s.fk
				// \exists\textbf{x}_2(r_2(\textbf{x}_2)\wedge(\bigwedge_{x_2i|ins\in ins(y)}(x_2i=v_2i)))
				ForeignKeyConstraint fk = (ForeignKeyConstraint)c;
				//variables for destination table
				List<Variable> vars = fk.getDestinationTable().getFreeVariables();
				//map with key: field, value: constant from statement tuple
				Map<String, IOperand> map = new HashMap<String, IOperand>();
				// The map goes from destination field name to the inserted constant, using the
				// same index correspondence between source and destination fields as the deny
				// query.
				for(int i = 0; i<statement.getRelationSchema().getFields().size(); i++) {
					//if field belongs to fk
					if(fk.getFields().contains(statement.getRelationSchema().getFields().get(i))) {
						//retrieve corresponding field (at the same position in the destinationfields list)
						String correspondingField = fk.getDestinationFields().get(fk.getFields().indexOf(statement.getRelationSchema().getFields().get(i)));
						//add to map
						map.put(correspondingField, statement.getTuple().getContent().get(i));
					}
				}
				List<IOperand> operands = new Vector<IOperand>();
				LinkedHashSet<Variable> quantifiedVars = new LinkedHashSet<Variable>();
				//for each field of destination table, if it is the one from the fk: add the corresponding value; if not, add a quantified variable
				for(Variable var:vars) {
					// For r1.d → r2(k,m) with inserted d=5 this yields ∃x_m r2(5,x_m); if every
					// destination field is referenced, the result is a bare ground predicate.
					if(map.containsKey(var.getIdentifier())) {
						operands.add(map.get(var.getIdentifier()));
					}
					else {
						quantifiedVars.add(var);
						operands.add(var);
					}
				}
				//r_2(x_2) 
				PredicateExpression pred = new PredicateExpression(fk.getDestinationTable(), operands);
				IExpression result;
				if(!quantifiedVars.isEmpty()){
					//quantify
					result = new QuantifiedExpression(ExistentialQuantifier.getInstance(), new LinkedHashSet<Variable>(quantifiedVars), pred);
				}
				else {
					result = pred;
				}
				return new BooleanQuery(result);
			}
		}
		else if(statement instanceof IDeleteStatement) { //fromSuccessDelete
			// The success query is a disjunction. Either no source row references the deleted
			// values (universal part), or another destination row with the same referenced values
			// survives the delete (existential part).
			if(c instanceof ForeignKeyConstraint) {//s.fk
				//\foall\textbf{x_1}(\lnot r_1(\textbf{x_1})\vee\bigvee_{x_1i|ins\in ins(y_1)}\lnot(x_1i=v_1i)) \vee \exists \textbf{x}_2(r_2(\textbf{x}_2)\wedge\bigvee_{x_2j|ins\notin ins(y_2)}\lnot(x_2j=v_2j))
				/*
				\foall\textbf{x_1}(\lnot r_1(\textbf{x_1})\vee\bigvee_{x_1i|ins\in ins(y_1)}\lnot(x_1i=v_1i))
				*/
				ForeignKeyConstraint fk = (ForeignKeyConstraint)c;
				//retrieve source table
				ITable sourceTable = null;
				// The source table is found the same way as in fromDeny: the first table whose
				// constraints contain this foreign key.
				for(ITable t : systemState.getTables()) {
					if(t.getConstraints().contains(fk)) {
						sourceTable = t;
						break;
					}
				}
				//retrieve vars 
				List<Variable> vars = sourceTable.getFreeVariables();
				//disjuncts
				List<IExpression> disjuncts = new Vector<>();
				// One disjunct ¬(x1i = v) is added for each referenced field, using the source
				// variable whose identifier equals the corresponding source field. For r1(d,e) →
				// r2.k and deleted (5,7) the universal part is ∀x_d,x_e (¬x_d=5 ∨ ¬r1(x_d,x_e)).
				for(int i = 0; i<statement.getRelationSchema().getFields().size(); i++) {
					//if field belongs to destinationfields of fk
					if(fk.getDestinationFields().contains(statement.getRelationSchema().getFields().get(i))) {
						//retrieve corresponding field (at the same position in the fields list)
						String correspondingField = fk.getFields().get(fk.getDestinationFields().indexOf((statement.getRelationSchema().getFields().get(i))));
						// select corresponding variable
						Variable var = null;
						for(Variable v : vars) {
							if(v.getIdentifier().equals(correspondingField)) {
								var = v;
							}
						}
						IOperand value = statement.getTuple().getContent().get(i);
						//add disjunct not(x_i=value_i)
						disjuncts.add(new UnaryExpression(NotOperator.getInstance(), new EqualityExpression(var, value)));
					}
				}
				//r_1(x_1)
				PredicateExpression pred = new PredicateExpression(sourceTable, new Vector<IOperand>(vars));
				// The negated source predicate guarantees at least one disjunct, and the universal
				// quantifier always ranges over all source variables.
				disjuncts.add(new UnaryExpression(NotOperator.getInstance(), pred));
				IExpression expr;
				if(disjuncts.size()>1) {
					expr = new PolyadicExpression(OrOperator.getInstance(), disjuncts);
				}
				else {
					expr = disjuncts.get(0);
				}
				QuantifiedExpression univ = new QuantifiedExpression(UniversalQuantifier.getInstance(), new LinkedHashSet<>(vars), expr);
				/*
					\exists \textbf{x}_2 (r_2(\textbf{x}_2) \wedge \bigvee_{x_2j|ins\notin ins(y_2)}\lnot(x_2j=v_2j))
				*/
				//retrieve destination table
				ITable destinationTable = ((ForeignKeyConstraint)c).getDestinationTable();
				//operands for r_2(\textbf{x_2})
				List<IOperand> operands = new Vector<>();
				//existentially quantified variables
				LinkedHashSet<Variable> vars1 = new LinkedHashSet<Variable>();
				//for all fields of destination table, if it belongs to fk, add the value of the deleted tuple
				//to operands. If it doesn't belong to fk, add a free variable to operands and the disjunct
				//not(var = value). These variables will be quantified existentially.
				List<IExpression> disjuncts1 = new Vector<>();
				// Destination fields are indexed against the deleted tuple's content, which lines
				// up because getConstraints only selects foreign keys whose destination table is
				// the deleted relation.
				for(int i = 0; i<destinationTable.getFields().size(); i++) {
					//if field belongs to destinationfields of fk
					if(fk.getDestinationFields().contains(destinationTable.getFields().get(i))) {
						// Referenced fields keep the deleted values, while the others become
						// existential variables that must differ somewhere. For r2(k,m) deleting
						// (5,7): ∃x_m (r2(5,x_m) ∧ ¬x_m=7).
						IOperand value = statement.getTuple().getContent().get(i);
						operands.add(value);
					}
					else {
						Variable var = destinationTable.getFreeVariables().get(i);
						IOperand value = statement.getTuple().getContent().get(i);
						operands.add(var);
						vars1.add(var);
						EqualityExpression eq = new EqualityExpression(var, value);
						UnaryExpression not = new UnaryExpression(NotOperator.getInstance(), eq);
						disjuncts1.add(not);
						
					}
				}
				PredicateExpression pred1 = new PredicateExpression(destinationTable, operands);
				IExpression disj1 = null;
				// When every destination field is referenced there are no disjuncts and no
				// variables, so the existential part collapses to the ground predicate r2 of the
				// deleted values.
				if(disjuncts1.size()>1) {
					disj1 = new PolyadicExpression(OrOperator.getInstance(), disjuncts1);
				}
				else if (disjuncts1.size()==1){
					disj1 = disjuncts1.get(0);
				}
				List<IExpression> conjuncts = new Vector<>();
				conjuncts.add(pred1);
				if(disj1!=null) {
					conjuncts.add(disj1);
				}
				IExpression conj;
				if(conjuncts.size()>1) {
					conj = new PolyadicExpression(AndOperator.getInstance(), conjuncts);
				}
				else {
					conj = pred1;
				}
				IExpression exist;
				if(!vars1.isEmpty()) {
					exist = new QuantifiedExpression(ExistentialQuantifier.getInstance(), vars1, conj);
				}
				else {
					exist = conj;
				}
				//disjunction of universal and existential formulas
				List<IExpression> disjuncts2 = new Vector<>();
				disjuncts2.add(univ);
				disjuncts2.add(exist);
				// The disjunction always has exactly the universal part followed by the
				// existential part.
				PolyadicExpression result = new PolyadicExpression(OrOperator.getInstance(), disjuncts2);
				return new BooleanQuery(result);
			}
			else {
				assert(false);
			}
		}
		else {
			assert(false);
		}
		return null;

	}

	/**
	 * Returns the constraints whose success and deny queries must be checked. For an insert these
	 * are the primary key, unique and foreign key constraints declared on the inserted table. For
	 * a delete they are the foreign keys, from any table, whose destination is the deleted table.
	 * Any other statement gives an empty list.
	 */
	private List<IConstraint> getConstraints(IUpdateStatement statement, IState systemState) {
		Vector<IConstraint> cstrs = new Vector<IConstraint>();
		if(statement instanceof IInsertStatement) {
			for(IConstraint c : statement.getRelationSchema().getConstraints()) {
				if(c instanceof PrimaryKeyConstraint || c instanceof UniqueConstraint || c instanceof ForeignKeyConstraint) {
					cstrs.add(c);
				}
			}
			return cstrs;
		}
		else if (statement instanceof IDeleteStatement) {
			// Every table in the state is scanned, including the deleted table itself, so a
			// self-referencing foreign key is also included.
			for(ITable t : systemState.getTables()) {
				for(IConstraint c : t.getConstraints()) {
					if(c instanceof ForeignKeyConstraint && ((ForeignKeyConstraint)c).getDestinationTable().equals(statement.getRelationSchema())) {
						cstrs.add(c);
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
	 * The insert query is ¬r(t), asking whether the tuple is absent; the delete query is r(t),
	 * asking whether it is present. Any other statement yields null.
	 */
	private IQuery fromAction(IUpdateStatement statement) throws MalformedQueryException, MalformedExpressionException {
		IQuery query = null;
		if(statement instanceof IInsertStatement) {
			query = new BooleanQuery(new UnaryExpression(NotOperator.getInstance(), new PredicateExpression(statement.getRelationSchema(), statement.getTuple().getContent())));
		}
		else if (statement instanceof IDeleteStatement) {
			query = new BooleanQuery(new PredicateExpression(statement.getRelationSchema(), statement.getTuple().getContent()));
		}
		else {
			assert(false);
		}
		return query;
	}

	/**
	 * Passes at once if, for every view the user may select, any determining table set that
	 * contains the updated table is fully authorized to the user. Otherwise it passes only if
	 * every visible view's query is secure under a reduced policy. The time spent is measured in
	 * both branches.
	 */
	private boolean pec(IUpdateStatement statement, IState systemState, IUser user) throws ExecutionException, MalformedStatementException, MalformedUserException, MalformedPrivilege, MalformedStateException {
		// Checks that no view visible to the user reveals the updated table through tables the user may not read.
		if(logging) {
			logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_ADDITIONAL_CHECKS);
		}
		//look for visible views that determine the updated table
		boolean ok = true;
		// The loop keeps going after a failure instead of returning early; ok only records whether
		// any visible view's determinant holds a table the user cannot select.
		for(IView view : systemState.getViews()) {
			//if there is a view that is visible to u
			if(authorizedTypes(systemState, user).contains(view)) {
				//if this view determines statement.getRelationSchema
				Set<ITable> det = determines(view, systemState);
				// determines is called for each visible view and runs over the powerset of all
				// tables, so this loop can be costly with many tables.
				if(det.contains(statement.getRelationSchema())) {
					//then check that user is authorized to all tables in determinant
					for(IType type : det) {
						if(!authorizedTypes(systemState, user).contains(type)) {
							ok = false;
						}
					}
				}
			}
		
		}
			
		if(ok) {
			//all fine => authorise
			if(logging) {
				logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_ADDITIONAL_CHECKS);
			}
			return true;
		}
		else {
			// The fallback reuses ok as an all-views-secure accumulator; the policy is rebuilt for
			// each visible view, although it depends only on the user and the updated table.
			ok = true;
			for(IView view : systemState.getViews()) {
				//if there is a view that is visible to u
				if(authorizedTypes(systemState, user).contains(view)) {
					//create new policy
					Set<IPositiveGrantStatement> newPolicy = new HashSet<IPositiveGrantStatement>();
					//for all tables but statement.getRelationSchema
					for(ITable table : systemState.getTables()) {
						//if table != relation and u authorized to table, add to newPolicy
						if(authorizedTypes(systemState, user).contains(table)) {
							// The reduced policy grants the user select on every table they
							// already hold, except the updated table. Grants on views are dropped,
							// and the admin is recorded as the grantor.
							if(!table.equals(statement.getRelationSchema())) {
								newPolicy.add((IPositiveGrantStatement)stmtFactory.createChangePolicyStatement(userFactory.getAdmin(), CHANGE_POLICY_MODE.GRANT, new SelectPrivilege(table), user));
							}
						}
					}
					//create newState from current state with new policy
					IState newState = stateFactory.createNewState(systemState.getUsers(), systemState.getTables(), newPolicy, systemState.getViews(), systemState.getTriggers(), systemState.getInvoker(), systemState.getRollbackState(), systemState.getScheduledTriggers(), systemState.getTuple(), systemState.getCurrentTrigger());
					// The new state copies everything from the current state except the policy,
					// and the view's query must be secure there. A single insecure view makes pec
					// return false.
					ok = ok && secure(user, view.getSelectQuery().getQuery(), newState);//check view query in the new state
				}
			
			}
			if(logging) {
				logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_ADDITIONAL_CHECKS);
			}
			if(ok) {
				return true;
			}
			else {
				return false;
			}
		}
		
		
	}
	

	/**
	 * Returns a set of tables that determines the view, trying subsets in the order Util.powerset
	 * produces them, so n tables cost up to 2^n visitor runs. It returns null when no subset
	 * determines the view.
	 */
	private Set<ITable> determines(IView view, IState systemState) {
		Set<ITable> tables = systemState.getTables();
		IExpression expression = view.getSelectQuery().getQuery().getExpression();

		/*
		 * change identifiers
		 */
		IncrementalIdentifiers vInc = new IncrementalIdentifiers();
		
		// Renaming gives every identifier a fresh numbered name before normalization, which starts
		// numbering above the renamer's maximum. Unlike secure, normalization runs only once here.
		expression.accept(vInc);
		expression = vInc.getRenamedExpression();
		/*
		 * normalize
		 */
		NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(),vInc.getMaximumValue(), PRIVILEGE_MODE.INVOKER);
		expression.accept(vNorm);
		expression = vNorm.getNormalizedExpression();

		List<Set<ITable>> pw = Util.powerset(tables);
		//return the first subset of tables that determines the view
		for(Set<ITable> t : pw) {
			// A new DeterminesVisitor is created for each subset because it holds its own result.
			DeterminesVisitor vDet = new DeterminesVisitor(t, stmtFactory);
			expression.accept(vDet);
			if(vDet.getResult()) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Returns true when the rewritten boolean query evaluates to false in the given state. The
	 * stages are materialization of non-boolean queries, renaming, normalization to a fixpoint,
	 * adding anonymous views, secure rewriting for the user, renaming again and removing anonymous
	 * views. Malformed-query, statement and user errors are rethrown wrapped in
	 * ExecutionException.
	 */
	private boolean secure(IUser user, IQuery query, IState state) throws ExecutionException {
		try {
			if(logging) {
				if(query instanceof INonBooleanQuery) {
					logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_REWRITING);
				}
				else {
					logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_BOOLEAN_QUERY_REWRITING);
				}
			}
			IExpression expression = null;
			// A non-boolean query is first materialized by the engine as the admin in the given
			// state, and only the resulting expression is rewritten.
			if(query instanceof INonBooleanQuery) {
				ISelectStatement select = stmtFactory.createSelectStatement(userFactory.getAdmin(), query);
				if(logging) {
					logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_MATERIALIZATION);
				}
				expression = engine.materializeQuery(select, state).getExpression();
				if(logging) {
					logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_MATERIALIZATION);
				}
			}
			else {
				expression = query.getExpression();
			}

			/*
			 * change identifiers
			 */
			IncrementalIdentifiers vInc = new IncrementalIdentifiers();
			expression.accept(vInc);
			
			// The highest identifier number after renaming seeds normalization. Each pass updates
			// it, so the rewriting visitor later receives the value left by the last pass.
			int min = vInc.getMaximumValue();
			IExpression old = null;
			IExpression normalized = vInc.getRenamedExpression();
			// Normalization repeats until a pass returns an expression equal to its input, so
			// termination relies on the expressions' equals comparing structure.
			do {
				/*
				 * normalize 
				 */
				NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.INVOKER);
				normalized.accept(vNorm);
				old = normalized;
				normalized = vNorm.getNormalizedExpression();
				min = vNorm.getMaximumValue();
			} while(!(old.equals(normalized)));

			//add anonymous views until a fixpoint is reached
			old = null;
			// Anonymous views are added until the expression stops changing, and this happens
			// before rewriting, which works on the expanded form.
			do {
				AddAnonymousViewsVisitor vAnonymViews = new AddAnonymousViewsVisitor();
				normalized.accept(vAnonymViews);
				old = normalized;
				normalized = vAnonymViews.getTransformed();
			} while(!old.equals(normalized));

			// The rewriting visitor judges the expression for this user against the given state
			// and receives the prefix and the counter so it can create new identifiers.
			SecureRewritingVisitor v = new SecureRewritingVisitor(state, user, stmtFactory, IncrementalIdentifiers.getPrefix(), min);
			normalized.accept(v);
			IExpression rewritten = v.getTransformed();
			

			//rename all
			vInc = new IncrementalIdentifiers();
			// The rewritten expression is renamed again so that removal of anonymous views starts
			// from a fresh maximum identifier number.
			rewritten.accept(vInc);
			rewritten = vInc.getRenamedExpression();
			
			old = null;
			min = vInc.getMaximumValue();
			normalized = rewritten;
			do {
				// Each removal pass reports a minimum value that seeds the next pass, and removal
				// repeats until the expression no longer changes.
				RemoveAnonymousViewsVisitor vAnonymViews = new RemoveAnonymousViewsVisitor(min);
				normalized.accept(vAnonymViews);
				old = normalized;
				normalized = vAnonymViews.getTransformed();
				min = vAnonymViews.getMinValue();

			} while(!old.equals(normalized));			
			rewritten = normalized;

			// The rewritten expression is evaluated as the admin, so the invoker's own privileges
			// do not restrict this final evaluation.
			ISelectStatement select = stmtFactory.createSelectStatement(userFactory.getAdmin(), new BooleanQuery(rewritten));
			if(logging) {
				if(query instanceof INonBooleanQuery) {
					logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_REWRITING);
				}
				else {
					logger.endMeasure(Logger.TimeProperty.CONFIDENTIALITY_BOOLEAN_QUERY_REWRITING);
				}
			}
			if(logging) {
				if(query instanceof INonBooleanQuery) {
					logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_NON_BOOLEAN_QUERY_EXECUTION);
				}
				else {
					logger.startMeasure(Logger.TimeProperty.CONFIDENTIALITY_BOOLEAN_QUERY_EXECUTION);
				}
			}
			// A false evaluation means secure; the execution measure is ended on every return path
			// that logging takes.
			if(!this.engine.evaluate(select, state)) {
				if(logging) {
					if(query instanceof INonBooleanQuery) {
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
				if(logging) {
					if(query instanceof INonBooleanQuery) {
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
	 * This method returns the types (tables and views) on which the user holds a select privilege
	 * according to the policy of the given state.
	 * 
	 * @param state the state holding the policy
	 * @param user the user in question
	 * @return the types the user is allowed to select from
	 */
	public Set<IType> authorizedTypes(IState state, IUser user){
		// A new set is built on each call, so callers such as pec recompute it every time it is
		// used. Repeated grants of the same object collapse into one entry.
		Set<IType> auth = new java.util.HashSet<IType>();
		for(IPositiveGrantStatement g : state.getPolicy()) {
			// Only grants targeting exactly this user with a select privilege count; other
			// privilege kinds and grants to other users are ignored.
			if(g.getTarget().equals(user)) {
				if(g.getPrivilege() instanceof SelectPrivilege) {
					auth.add(((SelectPrivilege)g.getPrivilege()).getObj());
				}
			}
		}
		return auth;
	}

}
