/*
 * Turns a parse tree of the Drcql grammar into the program's statement, privilege, constraint,
 * trigger and domain relational calculus query objects. visitCommand builds the invoking user from
 * the command's user token. From there, each visit method descends by creating a fresh AstVisitor
 * that shares the same factories and state and carries that invoker, then casts the child's result
 * to the type it expects. Table and view names are resolved against the current IState. An unknown
 * name, and every checked construction exception, is rethrown as ParseCancellationException. Lists
 * of identifiers, operands, constraints and conjuncts or disjuncts are built recursively: the
 * nested list is visited first and this node's element is appended.
 */
package prototype.parser;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.antlr.v4.runtime.tree.ParseTree;

import prototype.grammar.DrcqlBaseVisitor;
import prototype.grammar.DrcqlParser;
import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IType;
import prototype.objects.IView;
import prototype.objects.MalformedDbObjectException;
import prototype.objects.PRIVILEGE_MODE;
import prototype.objects.constraints.ForeignKeyConstraint;
import prototype.objects.constraints.IConstraint;
import prototype.objects.constraints.PrimaryKeyConstraint;
import prototype.objects.constraints.UniqueConstraint;
import prototype.objects.implementation.Table;
import prototype.objects.implementation.Trigger;
import prototype.objects.implementation.View;
import prototype.objects.implementation.triggers.actions.ChangePolicyTriggerAction;
import prototype.objects.implementation.triggers.actions.ITriggerAction;
import prototype.objects.implementation.triggers.actions.UpdateTriggerAction;
import prototype.objects.implementation.triggers.events.EVENT;
import prototype.objects.implementation.triggers.events.TIME;
import prototype.objects.implementation.triggers.events.TriggerEvent;
import prototype.privileges.CreateTriggerPrivilege;
import prototype.privileges.CreateViewPrivilege;
import prototype.privileges.DeletePrivilege;
import prototype.privileges.IPrivilege;
import prototype.privileges.InsertPrivilege;
import prototype.privileges.MalformedPrivilege;
import prototype.privileges.SelectPrivilege;
import prototype.queries.MalformedExpressionException;
import prototype.queries.MalformedQueryException;
import prototype.queries.domain.relational.calculus.BooleanQuery;
import prototype.queries.domain.relational.calculus.IQuery;
import prototype.queries.domain.relational.calculus.NonBooleanQuery;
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
import prototype.queries.operators.ExistentialQuantifier;
import prototype.queries.operators.NotOperator;
import prototype.queries.operators.Operator;
import prototype.queries.operators.OrOperator;
import prototype.queries.operators.UniversalQuantifier;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.statements.interfaces.add.IAddUser;
import prototype.statements.interfaces.changePolicy.IGrantStatement;
import prototype.statements.interfaces.changePolicy.IGrantWithOptionStatement;
import prototype.statements.interfaces.changePolicy.IRevokeStatement;
import prototype.statements.interfaces.create.ICreateTableStatement;
import prototype.statements.interfaces.create.ICreateTriggerStatement;
import prototype.statements.interfaces.create.ICreateViewStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.statements.interfaces.update.IDeleteStatement;
import prototype.statements.interfaces.update.IInsertStatement;
import prototype.statements.interfaces.update.IUpdateStatement;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.statements.modes.UPDATE_MODE;
import prototype.system.interfaces.IState;
import prototype.tuple.ITuple;
import prototype.tuple.Tuple;
import prototype.users.IUser;
import prototype.users.IUserFactory;
import prototype.users.MalformedUserException;

/**
 * Overrides return narrower types than the base visitor's Object, and callers cast child results
 * accordingly, so each grammar label must lead to the visit method whose result type the caller
 * casts to.
 */
public class AstVisitor extends DrcqlBaseVisitor<Object> {

	/**
	 * Used for every statement built here; the same instance is handed to every child visitor.
	 */
	private IStatementFactory stmtFactory;
	private IUserFactory userFactory;
	/**
	 * Stays null until setInvoker is called; only visitCommand reads a user from the tree, so a
	 * statement visited without going through it reaches the factories with a null invoker.
	 */
	private IUser invoker; // not final!
	/**
	 * Source of every name lookup for tables and views; child visitors receive the same reference.
	 */
	private IState state; // not final!

	/**
	 * The invoker is not a constructor argument, so each creation inside this class is followed by
	 * setInvoker before the child is visited.
	 */
	public AstVisitor (IStatementFactory stmtFactory, IUserFactory userFactory,
			IState state) {
		this.stmtFactory = stmtFactory;
		this.userFactory = userFactory;
		this.state = state;
	}

	/**
	 * A malformed user token fails here, wrapped in ParseCancellationException, before any part of
	 * the statement is visited.
	 */
	@Override
	public IStatement visitCommand(DrcqlParser.CommandContext ctx) {
		// Create the user and check its syntax
		IUser invoker;
		try {
			invoker = userFactory.createUser(ctx.u.getText());
		} catch (MalformedUserException e) {
			throw new ParseCancellationException(e);
		}
		// Visit the statement
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		// Only the child visitor receives the invoker; the local variable shadows the field, and
		// this visitor's own invoker is left unchanged.
		v.setInvoker(invoker);
		return (IStatement) ctx.s.accept(v);
	}

	/**
	 * Expects exactly one child, the concrete statement rule; the loop returns on its first
	 * iteration.
	 */
	@Override
	public IStatement visitStatement(DrcqlParser.StatementContext ctx) {
		// With any other child count the assert fires only when assertions are enabled; otherwise
		// the method falls through and returns null.
		if (ctx.children.size() == 1) {
			// Statement visitor
			// Visit just one child
			for (ParseTree ch : ctx.children) {
				AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
				v.setInvoker(this.getInvoker());
				return (IStatement) ch.accept(v);
			}
		} else {
			// SHOULD NOT HAPPEN
			assert(false);
		}
		return null;
	}
	
	/**
	 * Builds an insert statement; the table must already be in the state, and the tuple's operands
	 * come from visitTuple.
	 */
	@Override
	public IUpdateStatement visitInsert (DrcqlParser.InsertContext ctx) {
		ITable table = null;
		// Linear scan with no break, so if two tables shared an id the last one in iteration order
		// would be used.
		for (ITable t : state.getTables()) {
			if (t.getId().equals(ctx.table.getText()))
				table = t;
		}
		// The missing-table check runs before the tuple is visited, so an unknown table is
		// reported even if the operands are also malformed.
		if (table == null) {
			throw new ParseCancellationException("The table " + ctx.table.getText() + " does not exist in the current state.");
		}
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.getInvoker());
		ITuple tuple = (ITuple) ctx.tpl.accept(v);
		try {
			// visitCreate_trigger casts this result to IInsertStatement to read the schema and
			// tuple back out.
			return (stmtFactory.createUpdateStatement(getInvoker(), UPDATE_MODE.INSERT, table, tuple));
		} catch (MalformedStatementException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * Same lookup and tuple handling as visitInsert, differing only in UPDATE_MODE.DELETE;
	 * visitCreate_trigger casts the result to IDeleteStatement.
	 */
	@Override
	public IUpdateStatement visitDelete (DrcqlParser.DeleteContext ctx) {
		ITable table = null;
		for (ITable t : state.getTables()) {
			if (t.getId().equals(ctx.table.getText()))
				table = t;
		}
		if (table == null) {
			throw new ParseCancellationException("The table " + ctx.table.getText() + " does not exist in the current state.");
		}
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.getInvoker());
		ITuple tuple = (ITuple) ctx.tpl.accept(v);
		try {
			return (stmtFactory.createUpdateStatement(getInvoker(), UPDATE_MODE.DELETE, table, tuple));
		} catch (MalformedStatementException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * The mixed operand list from ctx.v becomes the tuple's values in the order visitMixList
	 * produced them.
	 */
	@Override
	public ITuple visitTuple(DrcqlParser.TupleContext ctx) {
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		List<IOperand> values = (List<IOperand>) ctx.v.accept(v);
		return new Tuple(values);
	}

	/**
	 * Returns a mutable Vector because the enclosing recursive call appends to it. Example: if
	 * ctx.list yields [x, y] and ctx.id is z, the result is [x, y, z].
	 */
	@Override
	public List<String> visitVarList(DrcqlParser.VarListContext ctx) {
		if (ctx.list != null) {
			// Another identifier is present
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			List<String> list = (List<String>) ctx.list.accept(v);
			list.add(ctx.id.getText());
			return list;
		} else {
			// Single identifier: start a new list
			List<String> result = new Vector<String>();
			result.add(ctx.id.getText());
			return result;
		}
	}

	/**
	 * Each node contributes at most one operand: a Variable when id is set, otherwise a Constant
	 * when c is set. If neither is set, the nested list is returned unchanged.
	 */
	@Override
	public List<IOperand> visitMixList(DrcqlParser.MixListContext ctx) {
		List<IOperand> list;
		if (ctx.list != null) {
			// Another operand is present
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			// Nested operands are collected first, so if ctx.list yields [Variable a, Constant 1]
			// and this node holds id b, the result is [a, 1, b].
			list = (List<IOperand>) ctx.list.accept(v);
		} else {
			// Single operand: start a new list
			list = new Vector<IOperand>();
		}
		if (ctx.id != null) {
			try {
				list.add(new Variable(ctx.id.getText()));
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.c != null) {
			try {
				list.add(new Constant(ctx.c.getText()));
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		}
		return list;
	}
	
	/**
	 * Two separate failure points: the new user's name is checked by the user factory, then the
	 * statement is checked by the statement factory; each is rethrown as
	 * ParseCancellationException.
	 */
	@Override
	public IAddUser visitAdd_user(
			DrcqlParser.Add_userContext ctx) {
		IUser user;
		try {
			user = userFactory.createUser(ctx.id.getText());
		} catch (MalformedUserException e1) {
			throw new ParseCancellationException(e1);
		}
		try {
			return stmtFactory.createAddUserStatement(getInvoker(), user);
		} catch (MalformedStatementException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * The target user is built from its name token rather than looked up in the state; the
	 * privilege comes from visitPrivilege. The factory result is cast to IGrantStatement, which
	 * visitCreate_trigger relies on.
	 */
	@Override
	public IGrantStatement visitGrant(DrcqlParser.GrantContext ctx) {
		// Retrieve target user
		IUser target;
		try {
			target = userFactory.createUser(ctx.target.getText());
		} catch (MalformedUserException e1) {
			throw new ParseCancellationException(e1);
		}
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IPrivilege privilege = (IPrivilege) ctx.p.accept(v);

		try {
			return (IGrantStatement) stmtFactory.createChangePolicyStatement(
					getInvoker(), CHANGE_POLICY_MODE.GRANT, privilege, target);
		} catch (MalformedStatementException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * Identical to visitGrant except for CHANGE_POLICY_MODE.GRANT_WITH_OPTION and the cast to
	 * IGrantWithOptionStatement.
	 */
	@Override
	public IGrantWithOptionStatement visitGrant_with_option(DrcqlParser.Grant_with_optionContext ctx) {
		// Retrieve target user
		IUser target;
		try {
			target = userFactory.createUser(ctx.target.getText());
		} catch (MalformedUserException e1) {
			throw new ParseCancellationException(e1);
		}
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IPrivilege privilege = (IPrivilege) ctx.p.accept(v);

		try {
			return (IGrantWithOptionStatement) stmtFactory.createChangePolicyStatement(
					getInvoker(), CHANGE_POLICY_MODE.GRANT_WITH_OPTION, privilege, target);
		} catch (MalformedStatementException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * Identical to visitGrant except for CHANGE_POLICY_MODE.REVOKE and the cast to
	 * IRevokeStatement.
	 */
	@Override
	public IRevokeStatement visitRevoke(DrcqlParser.RevokeContext ctx) {
		// Retrieve target user
		IUser target;
		try {
			target = userFactory.createUser(ctx.target.getText());
		} catch (MalformedUserException e1) {
			throw new ParseCancellationException(e1);
		}
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IPrivilege privilege = (IPrivilege) ctx.p.accept(v);
		try {
			return (IRevokeStatement) stmtFactory.createChangePolicyStatement(
					getInvoker(), CHANGE_POLICY_MODE.REVOKE, privilege, target);
		} catch (MalformedStatementException e) {
			throw new ParseCancellationException(e);
		}
	}
	
	/**
	 * The create-view privilege is checked first and needs no object. Every other privilege kind
	 * needs a table or view from the state, and then the kind token (s, i, d or ct) selects the
	 * privilege class.
	 */
	@Override
	public IPrivilege visitPrivilege(DrcqlParser.PrivilegeContext ctx) {
		if (ctx.cv != null) {
			// A shared instance from getInstance, not a new object per statement.
			return CreateViewPrivilege.getInstance();
		} else if (ctx.obj != null) {
			IType obj = null;
			for (ITable t : state.getTables()) {
				if (t.getId().equals(ctx.obj.getText()))
					obj = (IType) t;
			}
			// Views are scanned after tables, so a view whose id equals a table's id replaces the
			// table as the privilege object.
			for (IView v : state.getViews()) {
				if (v.getId().equals(ctx.obj.getText()))
					obj = (IType) v;
			}
			// The object lookup happens before the kind is examined, so an unknown name fails
			// whatever privilege kind was written.
			if (obj == null) {
				throw new ParseCancellationException("The object " + ctx.obj.getText() + " does not exist in the current state.");
			}
			if (ctx.s != null) {
				try {
					return new SelectPrivilege(obj);
				} catch (MalformedPrivilege e) {
					throw new ParseCancellationException(e);
				}
			} else if (ctx.i != null) {
				try {
					return new InsertPrivilege(obj);
				} catch (MalformedPrivilege e) {
					throw new ParseCancellationException(e);
				}
			} else if (ctx.d != null) {
				try {
					return new DeletePrivilege(obj);
				} catch (MalformedPrivilege e) {
					throw new ParseCancellationException(e);
				}
			} else if (ctx.ct != null) {
				try {
					return new CreateTriggerPrivilege(obj);
				} catch (MalformedPrivilege e) {
					throw new ParseCancellationException(e);
				}
			} else {
				assert(false);
			}
		} else {
			// SHOULD NOT HAPPEN
			assert(false);
		}
		// Reached only when assertions are disabled and no branch returned.
		return null;
	}

	/**
	 * The only way an invoker reaches a child visitor; private, so the invoker cannot be set from
	 * outside this class.
	 */
	private void setInvoker(IUser invoker) {
		this.invoker = invoker;
	}

	private IUser getInvoker() {
		return invoker;
	}

	/**
	 * Child visits run in a fixed order: privilege mode, then field list, then defining query,
	 * each in its own visitor carrying the invoker.
	 */
	@Override
	public ICreateViewStatement visitCreate_view(
			DrcqlParser.Create_viewContext ctx) {
		String id = ctx.id.getText();
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		PRIVILEGE_MODE mode = (PRIVILEGE_MODE) ctx.pmode.accept(v);
		v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		List<String> fields = (List<String>) ctx.fields.accept(v);
		v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		// The query child yields a select statement built by visitBooleanSelect or
		// visitNonBooleanSelect, so the cast holds for either form.
		ISelectStatement query = (ISelectStatement) ctx.query.accept(v);
		try {
			// Only the inner IQuery is kept. A new select statement is made from it for the view
			// definition, and the view, owned by the invoker, is wrapped in a create statement.
			ISelectStatement definition = stmtFactory.createSelectStatement(getInvoker(), query.getQuery());
			IView view = new View(id, getInvoker(), mode, fields, definition);
			return (ICreateViewStatement) stmtFactory.createCreateStatement(getInvoker(), view);
		} catch (MalformedStatementException | MalformedDbObjectException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * The field list is visited before the constraints. The constraints are built against the
	 * existing state, so a foreign key naming this new table fails unless a table with that id is
	 * already present.
	 */
	@Override
	public ICreateTableStatement visitCreate_table(
			DrcqlParser.Create_tableContext ctx) {
		String id = ctx.id.getText();
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		List<String> fields = (List<String>) ctx.fields.accept(v);
		Set<IConstraint> constraints;
		if (ctx.cstrs != null) {
			v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			constraints = (Set<IConstraint>) ctx.cstrs.accept(v);
		} else {
			// With no constraint list, the table gets an empty mutable set rather than null.
			constraints = new HashSet<IConstraint>();
		}
		try {
			ITable table = new Table(id, fields, getInvoker(), constraints);
			return (ICreateTableStatement) stmtFactory.createCreateStatement(getInvoker(), table);
		} catch (MalformedStatementException | MalformedDbObjectException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * Builds a HashSet, so constraints equal under their equals method collapse to one and
	 * declaration order is not kept.
	 */
	@Override
	public Set<IConstraint> visitConstraintList(
			DrcqlParser.ConstraintListContext ctx) {
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		Set<IConstraint> previous = null;
		if (ctx.list != null) {
			previous = (Set<IConstraint>) ctx.list.accept(v);
		} else {
			// Base case; the first constraint is added to this new set and outer levels add theirs
			// after it.
			previous = new HashSet<IConstraint>();
		}
		v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IConstraint cstr = (IConstraint) ctx.cstr.accept(v);
		previous.add(cstr);
		return previous;
	}

	/**
	 * Every constraint is created with PRIVILEGE_MODE.OWNER and the invoker, whatever mode the
	 * enclosing statement uses.
	 */
	@Override
	public IConstraint visitConstraint(
			DrcqlParser.ConstraintContext ctx) {
		if (ctx.pk != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			// The field list is turned into a HashSet below, so repeated field names collapse and
			// order is dropped. For example, [a, b, a] becomes the set {a, b}.
			List<String> fields = (List<String>) ctx.source.accept(v);
			try {
				return new PrimaryKeyConstraint(ctx.id.getText(),
					getInvoker(), PRIVILEGE_MODE.OWNER, new HashSet<String>(fields));
			} catch (MalformedDbObjectException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.uq != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			List<String> fields = (List<String>) ctx.source.accept(v);
			try {
				return new UniqueConstraint(ctx.id.getText(),
					getInvoker(), PRIVILEGE_MODE.OWNER, new HashSet<String>(fields));
			} catch (MalformedDbObjectException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.fk != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			List<String> sourceFields = (List<String>) ctx.source.accept(v);
			v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			List<String> destinationFields = (List<String>) ctx.target.accept(v);
			ITable table = null;
			for (ITable t : state.getTables()) {
				if (t.getId().equals(ctx.table.getText()))
					table = t;
			}
			// An unknown referenced table is reported only after both field lists were visited
			// successfully.
			if (table == null) {
				throw new ParseCancellationException("The table " + ctx.table.getText() + " does not exist in the current state.");
			}
			try {
				return new ForeignKeyConstraint(ctx.id.getText(),
						getInvoker(), PRIVILEGE_MODE.OWNER, sourceFields, destinationFields, table);
			} catch (MalformedDbObjectException e) {
				throw new ParseCancellationException(e);
			}
		} else {
			assert (false); // SHOULD NOT HAPPEN
		}
		return null;
	}

	/**
	 * Maps the owner token to OWNER and the invoker token to INVOKER; any other shape returns null
	 * when assertions are off.
	 */
	@Override
	public PRIVILEGE_MODE visitPrivilegeMode(
			DrcqlParser.PrivilegeModeContext ctx) {
		if (ctx.ow != null) {
			return PRIVILEGE_MODE.OWNER;
		} else if (ctx.in != null) {
			return PRIVILEGE_MODE.INVOKER;
		} else {
			assert (false); // SHOULD NOT HAPPEN
		}
		return null;
	}

	/**
	 * Builds the privilege mode, then the event, then the action, then the condition. Each action
	 * form is parsed as a full statement with the invoker, and only its parts are kept for the
	 * trigger action.
	 */
	@Override
	public ICreateTriggerStatement visitCreate_trigger(
			DrcqlParser.Create_triggerContext ctx) {
		String id = ctx.id.getText();
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		PRIVILEGE_MODE mode = (PRIVILEGE_MODE) ctx.pmode.accept(v);
		v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		TriggerEvent event = (TriggerEvent) ctx.e.accept(v);
		ITriggerAction action;
		if (ctx.actionI != null) {
			v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			// Going through visitInsert means the target table must exist and the statement
			// factory checks the insert now, at parse time.
			IInsertStatement stmt = (IInsertStatement) ctx.actionI.accept(v);
			try {
				// The relation schema and tuple are read back from the statement; the statement
				// object itself is not used after this.
				action = new UpdateTriggerAction(UPDATE_MODE.INSERT, stmt.getRelationSchema(), stmt.getTuple());
			} catch (MalformedDbObjectException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.actionD != null) {
			v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			IDeleteStatement stmt = (IDeleteStatement) ctx.actionD.accept(v);
			try {
				action = new UpdateTriggerAction(UPDATE_MODE.DELETE, stmt.getRelationSchema(), stmt.getTuple());
			} catch (MalformedDbObjectException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.actionG != null) {
			v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			// The privilege and target user are taken from the grant statement. Any failure
			// reading them surfaces as MalformedStatementException and is rethrown.
			IGrantStatement stmt = (IGrantStatement) ctx.actionG.accept(v);
			try {
				action = new ChangePolicyTriggerAction(CHANGE_POLICY_MODE.GRANT, stmt.getPrivilege(), stmt.getTarget());
			} catch (MalformedStatementException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.actionGO != null) {
			v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			IGrantWithOptionStatement stmt = (IGrantWithOptionStatement) ctx.actionGO.accept(v);
			try {
				action = new ChangePolicyTriggerAction(CHANGE_POLICY_MODE.GRANT_WITH_OPTION, stmt.getPrivilege(), stmt.getTarget());
			} catch (MalformedStatementException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.actionR != null) {
			v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			IRevokeStatement stmt = (IRevokeStatement) ctx.actionR.accept(v);
			try {
				action = new ChangePolicyTriggerAction(CHANGE_POLICY_MODE.REVOKE, stmt.getPrivilege(), stmt.getTarget());
			} catch (MalformedStatementException e) {
				throw new ParseCancellationException(e);
			}
		} else {
			//SHOULD NOT HAPPEN
			assert(false);
			// Keeps the variable definitely assigned for the compiler when assertions are
			// disabled.
			action = null;
		}
		// The condition is visited last, after the action has been fully built, and any expression
		// form allowed by visitExpression can be used.
		v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IExpression condition = (IExpression) ctx.w.accept(v);
		try {
			ITrigger trigger = new Trigger(id, getInvoker(), mode, action, event, condition);
			return (ICreateTriggerStatement) stmtFactory.createCreateStatement(getInvoker(), trigger);
		} catch (MalformedDbObjectException | MalformedStatementException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * The table must already exist in the state. Both event kinds are fixed to TIME.AFTER; only
	 * the insert or delete token selects the EVENT.
	 */
	@Override
	public TriggerEvent visitEvent(
			DrcqlParser.EventContext ctx) {
		ITable table = null;
		for (ITable t : state.getTables()) {
			if (t.getId().equals(ctx.t.getText()))
				table = t;
		}
		if (table == null) {
			throw new ParseCancellationException("The table " + ctx.t.getText() + " does not exist in the current state.");
		}
		// If neither token is set, the method returns null when assertions are off.
		if (ctx.i != null) {
			try {
				return new TriggerEvent(TIME.AFTER, EVENT.INSERT, table);
			} catch (MalformedDbObjectException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.d != null) {
			try {
				return new TriggerEvent(TIME.AFTER, EVENT.DELETE, table);
			} catch (MalformedDbObjectException e) {
				throw new ParseCancellationException(e);
			}
		} else {
			//SHOULD NOT HAPPEN
			assert(false);
		}
		return null;
	}

	/**
	 * Declared as Object although it returns the factory's select statement; visitCreate_view
	 * casts it to ISelectStatement.
	 */
	@Override
	public Object visitBooleanSelect(
			DrcqlParser.BooleanSelectContext ctx) {
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IExpression expression = (IExpression) ctx.exp.accept(v);
		try {
			// A boolean query has only a formula and no output variables; rejection by
			// BooleanQuery or the factory becomes ParseCancellationException.
			IQuery query = new BooleanQuery(expression);
			return stmtFactory.createSelectStatement(getInvoker(), query);
		} catch (MalformedQueryException | MalformedStatementException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * Output variables are built first, then the formula; the query pairs them in that order.
	 */
	@Override
	public ISelectStatement visitNonBooleanSelect(
			DrcqlParser.NonBooleanSelectContext ctx) {
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		List<String> fields = (List<String>) ctx.var.accept(v);
		// A List is used, so a variable name repeated in the output list stays repeated, in the
		// order visitVarList returned it.
		List<Variable> output = new Vector<Variable>();
		for (String s : fields) {
			try {
				output.add(new Variable(s));
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		}
		v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IExpression expression = (IExpression) ctx.exp.accept(v);
		try {
			IQuery query = new NonBooleanQuery(output, expression);
			return stmtFactory.createSelectStatement(getInvoker(), query);
		} catch (MalformedQueryException | MalformedStatementException e) {
			throw new ParseCancellationException(e);
		}
	}
	
	/**
	 * Dispatches on the first non-null labelled child in the order e, p, p1, p2, q, u. The keyword
	 * forms f and t return shared constant expressions without visiting anything.
	 */
	@Override
	public IExpression visitExpression(
			DrcqlParser.ExpressionContext ctx) {
		if (ctx.e != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.getInvoker());
			return (IExpression) ctx.e.accept(v);
		} else if (ctx.p != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.getInvoker());
			return (IExpression) ctx.p.accept(v);
		} else if (ctx.p1 != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.getInvoker());
			return (IExpression) ctx.p1.accept(v);
		} else if (ctx.p2 != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.getInvoker());
			return (IExpression) ctx.p2.accept(v);
		} else if (ctx.q != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.getInvoker());
			return (IExpression) ctx.q.accept(v);
		} else if (ctx.u != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.getInvoker());
			return (IExpression) ctx.u.accept(v);
		} else if (ctx.f != null) {
			// The cast is applied to the getInstance result; no new expression object is created
			// for the literal.
			return (IExpression) FalseExpression.getInstance();
		} else if (ctx.t != null) {
			return (IExpression) TrueExpression.getInstance();
		} else {
			// SHOULD NOT HAPPEN
			assert(false);
		}
		// Reached only when no label is set and assertions are disabled.
		return null;
	}

	/**
	 * Picks the existential or universal quantifier from the ex or fa token, then binds the listed
	 * variables over the body expression.
	 */
	@Override
	public QuantifiedExpression visitQuantifiedExpression(
			DrcqlParser.QuantifiedExpressionContext ctx) {
		Operator quantifier;
		if (ctx.ex != null) {
			try {
				quantifier = ExistentialQuantifier.getInstance();
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.fa != null) {
			try {
				quantifier = UniversalQuantifier.getInstance();
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		} else {
			// SHOULD NOT HAPPEN
			assert(false);
			// Keeps the variable definitely assigned when assertions are off.
			quantifier = null;
		}
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		List<String> fields = (List<String>) ctx.var.accept(v);
		// A LinkedHashSet keeps first-seen order and drops any Variable equal to one already
		// added. Unlike the output lists of non-boolean selects, a repeated bound name does not
		// appear twice if Variable defines equality by name.
		LinkedHashSet<Variable> variables = new LinkedHashSet<Variable>();
		for (String s : fields) {
			try {
				variables.add(new Variable(s));
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		}
		v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IExpression expression = (IExpression) ctx.expr.accept(v);
		try {
			return new QuantifiedExpression(quantifier, variables, expression);
		} catch (MalformedExpressionException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * The body is visited before the shared NOT operator is applied; a rejection from
	 * UnaryExpression becomes ParseCancellationException.
	 */
	@Override
	public UnaryExpression visitUnaryOpExpression(
			DrcqlParser.UnaryOpExpressionContext ctx) {
		// Only negation is allowed!
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IExpression expression = (IExpression) ctx.expr.accept(v);
		try {
			return new UnaryExpression(NotOperator.getInstance(), expression);
		} catch (MalformedExpressionException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * Flattens chains of AND into one polyadic expression. If ctx.other is itself a conjunction
	 * over [a, b] and exp2 is c, the result is a single AND over [a, b, c] rather than AND(AND(a,
	 * b), c).
	 */
	@Override
	public PolyadicExpression visitPolyadicAndExpression(
			DrcqlParser.PolyadicAndExpressionContext ctx) {
		List<IExpression> expressions = null;
		if (ctx.other != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			// The cast requires the other child to produce a PolyadicExpression, and its
			// expression list is appended to directly.
			PolyadicExpression other = (PolyadicExpression) ctx.other.accept(v);
			expressions = other.getExpressions();
		} else if (ctx.exp1 != null) {
			// Base case: a two-operand conjunction starts its own Vector holding exp1, and exp2 is
			// added below.
			expressions = new Vector<IExpression>();
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			IExpression expression1 = (IExpression) ctx.exp1.accept(v);
			expressions.add(expression1);
		} else {
			// SHOULD NOT HAPPEN
			assert(false);
		}
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IExpression expression2 = (IExpression) ctx.exp2.accept(v);
		// exp2 is always appended last, so operands keep their written left-to-right order.
		expressions.add(expression2);
		
		try {
			return new PolyadicExpression(AndOperator.getInstance(), expressions);
		} catch (MalformedExpressionException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * Same flattening as visitPolyadicAndExpression, using the shared OR operator. For example,
	 * other = OR[a, b] and exp2 = c gives OR[a, b, c].
	 */
	@Override
	public PolyadicExpression visitPolyadicOrExpression(
			DrcqlParser.PolyadicOrExpressionContext ctx) {
		List<IExpression> expressions = null;
		if (ctx.other != null) {
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			PolyadicExpression other = (PolyadicExpression) ctx.other.accept(v);
			expressions = other.getExpressions();
		} else if (ctx.exp1 != null) {
			expressions = new Vector<IExpression>();
			AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
			v.setInvoker(this.invoker);
			IExpression expression1 = (IExpression) ctx.exp1.accept(v);
			expressions.add(expression1);
		} else {
			// SHOULD NOT HAPPEN
			assert(false);
		}
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		IExpression expression2 = (IExpression) ctx.exp2.accept(v);
		expressions.add(expression2);
		
		try {
			return new PolyadicExpression(OrOperator.getInstance(), expressions);
		} catch (MalformedExpressionException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * A table or view from the state is applied to a list of variables. As in visitPrivilege,
	 * views are scanned after tables, so a view id equal to a table id wins.
	 */
	@Override
	public PredicateExpression visitPredicate(
			DrcqlParser.PredicateContext ctx) {
		IType type = null;
		for (ITable t : state.getTables()) {
			if (t.getId().equals(ctx.obj.getText()))
				type = (IType) t;
		}
		for (IView v : state.getViews()) {
			if (v.getId().equals(ctx.obj.getText()))
				type = (IType) v;
		}
		// An unknown name fails before the variable list is visited.
		if (type == null) {
			throw new ParseCancellationException("The type " + ctx.obj.getText() + " does not exist in the current state.");
		}
		AstVisitor v = new AstVisitor(stmtFactory, userFactory, state);
		v.setInvoker(this.invoker);
		List<String> fields = (List<String>) ctx.var.accept(v);
		// Only variables are produced here; constants cannot be arguments of a predicate in this
		// method.
		List<IOperand> variables = new Vector<IOperand>();
		for (String s : fields) {
			try {
				variables.add(new Variable(s));
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		}
		try {
			return new PredicateExpression(type, variables);
		} catch (MalformedExpressionException e) {
			throw new ParseCancellationException(e);
		}
	}

	/**
	 * Each side is a variable or a constant, chosen by which of var1/const1 and var2/const2 is
	 * set, giving four combinations. For example, var1 = x with const2 = 5 builds Variable x =
	 * Constant 5.
	 */
	@Override
	public EqualityExpression visitEquality(
			DrcqlParser.EqualityContext ctx) {
		// Several cases here
		if (ctx.var1 != null && ctx.var2 != null) {
			try {
				return new EqualityExpression(new Variable(ctx.var1.getText()),
						new Variable(ctx.var2.getText()));
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.var1 != null && ctx.const2 != null) {
			try {
				return new EqualityExpression(new Variable(ctx.var1.getText()),
						new Constant(ctx.const2.getText()));
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.const1 != null && ctx.const2 != null) {
			try {
				return new EqualityExpression(new Constant(ctx.const1.getText()),
						new Constant(ctx.const2.getText()));
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		} else if (ctx.const1 != null && ctx.var2 != null) {
			try {
				return new EqualityExpression(new Constant(ctx.const1.getText()),
						new Variable(ctx.var2.getText()));
			} catch (MalformedExpressionException e) {
				throw new ParseCancellationException(e);
			}
		} else {
			// SHOULD NOT HAPPEN
			assert(false);
		}
		// Reached only when none of the four pairings match and assertions are disabled.
		return null;
	}

}
