package prototype.pdp.database.integrity;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;

import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IType;
import prototype.objects.IView;
import prototype.objects.PRIVILEGE_MODE;
import prototype.pdp.IAccessControlMechanism;
import prototype.pdp.secure.NormalizeVisitor;
import prototype.privileges.CreateTriggerPrivilege;
import prototype.privileges.CreateViewPrivilege;
import prototype.privileges.DeletePrivilege;
import prototype.privileges.InsertPrivilege;
import prototype.privileges.MalformedPrivilege;
import prototype.privileges.SelectPrivilege;
import prototype.queries.domain.relational.calculus.syntax.IExpression;
import prototype.queries.domain.relational.calculus.visitors.IncrementalIdentifiers;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.statements.interfaces.add.IAddUser;
import prototype.statements.interfaces.changePolicy.IGrantWithOptionStatement;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.statements.interfaces.changePolicy.IRevokeStatement;
import prototype.statements.interfaces.create.ICreateTableStatement;
import prototype.statements.interfaces.create.ICreateTriggerStatement;
import prototype.statements.interfaces.create.ICreateViewStatement;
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
import prototype.tuple.ITuple;
import prototype.users.IUser;
import prototype.users.IUserFactory;
import prototype.users.MalformedUserException;

public class IntegrityAccessControlFunction implements IAccessControlMechanism {

	//////////////////////////////////////////
	//
	// Variables
	//
	//////////////////////////////////////////

	/**
	 * The statement factory.
	 */
	private IStatementFactory stmtFactory;

	/**
	 * The user's factory.
	 */
	private IUserFactory userFactory;

	/**
	 * The database engine.
	 */
	private IDatabaseEngine engine;

	/**
	 * The state factory.
	 */
	private IStateFactory stateFactory;

	/**
	 * The supporting grants whose check is in progress, so that grants supporting each other in
	 * a cycle end the recursion.
	 */
	private Set<IStatement> supportsInCheck = new HashSet<IStatement>();

	//////////////////////////////////////////
	//
	// Constructors
	//
	//////////////////////////////////////////

	/**
	 * Creates a new Integrity Access Control Function.
	 *
	 * @param stmtFactory The Statement Factory.
	 * @param userFactory The User's Factory.
	 * @param engine The database engine.
	 * @param stateFactory The state factory.
	 */
	public IntegrityAccessControlFunction(IStatementFactory stmtFactory, IUserFactory userFactory, IDatabaseEngine engine, IStateFactory stateFactory) {
		this.stmtFactory = stmtFactory;
		this.userFactory = userFactory;
		this.engine = engine;
		this.stateFactory = stateFactory;
	}

	//////////////////////////////////////////
	//
	// Access Control Function Methods
	//
	//////////////////////////////////////////

	/**
	 * Executes the function to verify if the given statement is authorized or not.
	 *
	 * @param statement The statement being evaluated.
	 * @param systemState The current state of the execution.
	 * @return True if the statement is authorized; false, otherwise.
	 * @throws ExecutionException If there is a problem with the execution.
	 */
	@Override
	public boolean authorizes(IStatement statement, IState systemState) throws ExecutionException {
		try {
			// if the statement does not require a trigger check
			if (!systemState.isTransaction()) {
				// Outside a transaction, no trigger context applies, so only the plain check runs.
				return this.apprxAuthorized(systemState, statement);
			}

			// if the statement is the condition of the current trigger
			else if (systemState.getCurrentTrigger().getConcreteCondition(systemState.getInvoker(), systemState.getTuple(), this.stmtFactory).equals(statement)) {
				return true;
			}

			// if the statement is the action of a trigger in owner mode
			else if (systemState.getCurrentTrigger().getMode() == PRIVILEGE_MODE.OWNER
					&& systemState.getCurrentTrigger().getConcreteAction(systemState.getCurrentTrigger().getOwner(), systemState.getTuple(), this.stmtFactory).equals(statement)) {
				// In owner mode, the action is built and checked as if issued by the trigger
				// owner.
				return this.apprxAuthorized(systemState, systemState.getCurrentTrigger().getConcreteAction(systemState.getCurrentTrigger().getOwner(), systemState.getTuple(), this.stmtFactory));
			}

			// if the statement is the action of a trigger in invoker mode
			else if (systemState.getCurrentTrigger().getMode() == PRIVILEGE_MODE.INVOKER
					&& systemState.getCurrentTrigger().getConcreteAction(systemState.getInvoker(), systemState.getTuple(), this.stmtFactory).equals(statement)) {
				// The action must be authorized both for the trigger owner and for the invoker.
				if (this.apprxAuthorized(systemState, systemState.getCurrentTrigger().getConcreteAction(systemState.getCurrentTrigger().getOwner(), systemState.getTuple(), this.stmtFactory))
						&& this.apprxAuthorized(systemState, systemState.getCurrentTrigger().getConcreteAction(systemState.getInvoker(), systemState.getTuple(), this.stmtFactory))) {
					return true;
				} else {
					return false;
				}
			}

			// Fail fast
			else {
				// Inside a transaction, any statement other than the current trigger's condition
				// or action is refused.
				return false;
			}

		} catch (MalformedStatementException e) {
			throw new ExecutionException(e);
		}
	}

	//////////////////////////////////////////
	//
	// Private Methods
	//
	//////////////////////////////////////////

	/**
	 * Implements the transition function.
	 *
	 * @param systemState The current state of execution.
	 * @param statement The statement being processed.
	 * @return The new system state after the processing of the statement.
	 * @throws ExecutionException If there is a problem with the processing.
	 */
	private IState apply(IState systemState, IStatement statement) throws ExecutionException {
		Set<IUser> users = systemState.getUsers();
		Set<ITable> tables = systemState.getTables();
		Set<IPositiveGrantStatement> policy = systemState.getPolicy();
		Set<IView> views = systemState.getViews();
		Set<ITrigger> triggers = systemState.getTriggers();
		IUser invoker = systemState.getInvoker();
		IState rollbackState = systemState.getRollbackState();
		SortedSet<ITrigger> scheduledTriggers = systemState.getScheduledTriggers();
		ITuple tuple = systemState.getTuple();

		// Query evaluates to the same state
		if (statement instanceof ISelectStatement || statement instanceof IUpdateStatement) {

			// Selects and updates leave the state unchanged, so the same state object is returned.
			return systemState;
		}

		// Change Policy (Positive Grant)
		else if (statement instanceof IPositiveGrantStatement) {
			// This adds to the set obtained from the state. Whether the state sees the change
			// depends on what IState returns.
			policy.add((IPositiveGrantStatement) statement);
		}

		// Change Policy (Rev)
		else if (statement instanceof IRevokeStatement) {
			// The engine returns the policy after the revoke, and that policy replaces the local
			// one.
			policy = this.engine.revoke(policy, (IRevokeStatement) statement);
		}

		// New Trigger
		else if (statement instanceof ICreateTriggerStatement) {
			triggers.add(((ICreateTriggerStatement) statement).getObject());
		}

		// New Table
		else if (statement instanceof ICreateTableStatement) {
			tables.add(((ICreateTableStatement) statement).getObject());
		}

		// New View
		else if (statement instanceof ICreateViewStatement) {
			views.add(((ICreateViewStatement) statement).getObject());
		}

		// Add User
		else if (statement instanceof IAddUser) {
			users.add(((IAddUser) statement).getUser());
		} else {
			// Any statement type not listed here stops the transition with an error.
			throw new ExecutionException("This statement is not supported.");
		}

		try {
			// The final argument is always null in the new state.
			return this.stateFactory.createNewState(users,
					tables,
					policy,
					views,
					triggers,
					invoker,
					rollbackState,
					scheduledTriggers,
					tuple,
					null);
		} catch (MalformedStateException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * Implements the authorizes function in those states where triggers are not being fired.
	 *
	 * @param systemState The current system state.
	 * @param statement The statement being processed.
	 * @return The value of truth of the function.
	 * @throws ExecutionException If there is a problem with the evaluation.
	 */
	private boolean apprxAuthorized(IState systemState, IStatement statement) throws ExecutionException {
		try {
			Set<IPositiveGrantStatement> policy = systemState.getPolicy();

			// Executing Update
			if (statement instanceof IUpdateStatement) {
				// Admin can always update the system.
				if (statement.getInvoker().equals(this.userFactory.getAdmin())) {
					return true;
				}

				// A matching grant counts only if the grant itself is authorized, checked
				// recursively.
				for (IPositiveGrantStatement p : policy) {
					// If the user can insert...
					if (statement instanceof IInsertStatement
							&& p.getTarget().equals(statement.getInvoker())
							&& p.getPrivilege() instanceof InsertPrivilege
							&& ((InsertPrivilege) p.getPrivilege()).getObj().equals(((IInsertStatement) statement).getRelationSchema())) {
						// and the grant is itself authorized
						if (this.apprxAuthorized(systemState, p)) {
							return true;
						}
					}
					// or the user can delete...
					else if (statement instanceof IDeleteStatement
							&& p.getTarget().equals(statement.getInvoker())
							&& p.getPrivilege() instanceof DeletePrivilege
							&& ((DeletePrivilege) p.getPrivilege()).getObj().equals(((IDeleteStatement) statement).getRelationSchema())
							&& this.apprxAuthorized(systemState, p)) {
						return true;
					}

				}
				return false;
			}

			// Executing Create Trigger
			else if (statement instanceof ICreateTriggerStatement) {
				// Admin can always update the triggers.
				if (statement.getInvoker().equals(this.userFactory.getAdmin())) {
					return true;
				}

				// If the user can create trigger...
				for (IPositiveGrantStatement p : policy) {
					// The create-trigger privilege must name the relation of the trigger's event.
					if (p.getTarget().equals(statement.getInvoker())
							&& p.getPrivilege() instanceof CreateTriggerPrivilege
							&& ((CreateTriggerPrivilege) p.getPrivilege()).getObj().equals(((ICreateTriggerStatement) statement).getObject().getEvent().getRelationSchema())) {
						if (this.apprxAuthorized(systemState, p)) {
							return true;
						}
					}
				}
				return false;
			}

			// Executing Create Table
			else if (statement instanceof ICreateTableStatement) {
				// Admin can always create tables.
				if (statement.getInvoker().equals(this.userFactory.getAdmin())) {
					return true;
				}
				// Non-admin users can never create tables.
				return false;
			}

			// Executing Create View
			else if (statement instanceof ICreateViewStatement) {
				// Admin can always create views.
				if (statement.getInvoker().equals(this.userFactory.getAdmin())) {
					return true;
				}

				// If the user can create view...
				for (IPositiveGrantStatement p : policy) {
					// Any create-view privilege held by the invoker is enough; no object is
					// compared.
					if (p.getTarget().equals(statement.getInvoker())
							&& p.getPrivilege() instanceof CreateViewPrivilege) {
						if (this.apprxAuthorized(systemState, p)) {
							return true;
						}
					}
				}
				return false;
			}

			// Executing Add User
			else if (statement instanceof IAddUser) {
				// Only the admin may add users.
				return statement.getInvoker().equals(this.userFactory.getAdmin());
			}

			// Executing Select
			else if (statement instanceof ISelectStatement) {
				// Selects are always allowed here. Access to views is controlled when select is
				// granted.
				return true;
			}

			// Executing Revoke
			else if (statement instanceof IRevokeStatement) {
				// Computes the new state after applying the revoke statement to the system.
				IState apply = this.apply(systemState, statement);

				// Checks whether or not after the revoke, every line of the policy is authorized.
				for (IPositiveGrantStatement p : apply.getPolicy()) {
					if (!this.apprxAuthorized(apply, p)) {
						return false;
					}
				}
				return true;
			}

			// Executing Grant
			else if (statement instanceof IPositiveGrantStatement) {
				// Checks whether or not the invoker holds the grant option of the privilege.
				for (IPositiveGrantStatement g : systemState.getPolicy()) {
					// The privilege must match exactly, the grant must carry the grant option, and
					// it must target the invoker. The supporting grant is then checked recursively
					// against the same state, unless its check is already in progress: a cycle of
					// grants gives no support of its own.
					if (g instanceof IGrantWithOptionStatement && g.getPrivilege().equals(((IPositiveGrantStatement) statement).getPrivilege()) && g.getTarget().equals(statement.getInvoker())
							&& this.supportsInCheck.add(g)) {
						try {
							if (this.apprxAuthorized(systemState, g)) {
								return true;
							}
						} finally {
							this.supportsInCheck.remove(g);
						}
					}
				}

				// The owner of an invoker-mode view may grant select on it without holding any
				// other grant.
				if (((IPositiveGrantStatement) statement).getPrivilege() instanceof SelectPrivilege
						&& ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj() instanceof IView
						&& ((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getMode() == PRIVILEGE_MODE.INVOKER
						&& statement.getInvoker().equals(((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getOwner())) {
					return true;
				} else if (statement.getInvoker().equals(this.userFactory.getAdmin())
							&& (((IPositiveGrantStatement) statement).getPrivilege() instanceof InsertPrivilege
								|| ((IPositiveGrantStatement) statement).getPrivilege() instanceof DeletePrivilege
								|| ((IPositiveGrantStatement) statement).getPrivilege() instanceof CreateTriggerPrivilege
								|| ((IPositiveGrantStatement) statement).getPrivilege() instanceof CreateViewPrivilege
								|| ((IPositiveGrantStatement) statement).getPrivilege() instanceof SelectPrivilege
								   && (((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj() instanceof ITable
											|| (((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj() instanceof IView
												&& ((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getMode() == PRIVILEGE_MODE.OWNER))))	{
					return true;
				} else if (((IPositiveGrantStatement) statement).getPrivilege() instanceof SelectPrivilege
						   && ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj() instanceof IView
						   && ((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getMode() == PRIVILEGE_MODE.OWNER
						   && statement.getInvoker().equals(((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getOwner())) {
					// Collects the types the view owner may select with the grant option.
					Set<IType> types = this.authorized(systemState.getTables(), CHANGE_POLICY_MODE.GRANT_WITH_OPTION, ((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getOwner(), systemState);
					types.addAll(this.authorized(systemState.getViews(), CHANGE_POLICY_MODE.GRANT_WITH_OPTION, ((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getOwner(), systemState));
					return this.determines(types, ((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getSelectQuery());
				} else if (((IPositiveGrantStatement) statement).getPrivilege() instanceof SelectPrivilege
						   && ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj() instanceof IView
						   && ((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getMode() == PRIVILEGE_MODE.OWNER
						   && statement.getInvoker().equals(this.userFactory.getAdmin())
						   && !((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getOwner().equals(this.userFactory.getAdmin()) ) {
					// Collects the types the view owner may select with a plain grant.
					Set<IType> types = this.authorized(systemState.getTables(), CHANGE_POLICY_MODE.GRANT, ((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getOwner(), systemState);
					types.addAll(this.authorized(systemState.getViews(), CHANGE_POLICY_MODE.GRANT, ((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getOwner(), systemState));
					return this.determines(types, ((IView) ((SelectPrivilege) ((IPositiveGrantStatement) statement).getPrivilege()).getObj()).getSelectQuery());
				} else {
					return false;
				}
			} else {
				// Any other statement type is refused.
				return false;
			}
		} catch (MalformedUserException | MalformedPrivilege | MalformedStatementException e) {
			// Malformed users, privileges or statements surface as execution errors.
			throw new ExecutionException(e);
		}
	}

	/**
	 * Evaluates whether or not the query is determined by the given types.
	 *
	 * @param types The types being checked.
	 * @param query The query being checked.
	 * @return The result of the determination check.
	 */
	private boolean determines(Set<IType> types, ISelectStatement query) {
		// Normalizes the expression.
		IExpression expression = query.getQuery().getExpression();

		IncrementalIdentifiers vInc = new IncrementalIdentifiers();
		expression.accept(vInc);

		expression = vInc.getRenamedExpression();
		// This is the highest identifier number left by the renaming. The first normalizer starts
		// above it so its new variables stay distinct.
		int min = vInc.getMaximumValue();

		IExpression old = null;
		IExpression normalized = vInc.getRenamedExpression();
		// Alternates an invoker-mode pass and an owner-mode pass until a full round leaves the
		// expression unchanged. Each pass starts numbering fresh identifiers from the previous
		// pass's maximum, so names it introduces cannot collide with ones already used. The loop
		// ends only when the two passes reach a fixed point.
		do {
			NormalizeVisitor vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), min, PRIVILEGE_MODE.INVOKER);
			normalized.accept(vNorm);

			IExpression ex = vNorm.getNormalizedExpression();

			vNorm = new NormalizeVisitor(IncrementalIdentifiers.getPrefix(), vNorm.getMaximumValue(), PRIVILEGE_MODE.OWNER);
			ex.accept(vNorm);
			old = normalized;
			normalized = vNorm.getNormalizedExpression();
			min = vNorm.getMaximumValue();
		} while (!old.equals(normalized));

		// The determination check runs only on the fully normalized expression, never on the raw
		// view query.
		DeterminesVisitor vDet = new DeterminesVisitor(types, this.stmtFactory);
		normalized.accept(vDet);

		return vDet.getResult();
	}

	/**
	 * Over-approximation of the set of types on which this user holds an authorized select privilege
	 * with the given grant modality.
	 *
	 * @param types The types being checked.
	 * @param grantMode The grant modality that is necessary.
	 * @param user The user being set.
	 * @param state The system state.
	 * @return The set of authorized types.
	 * @throws MalformedUserException
	 * @throws MalformedPrivilege
	 * @throws ExecutionException
	 * @throws MalformedStatementException
	 */
	private Set<IType> authorized(Set<? extends IType> types, CHANGE_POLICY_MODE grantMode, IUser user, IState state) throws MalformedUserException, MalformedPrivilege, ExecutionException, MalformedStatementException {
		// This result is a fresh set, so callers may add to it.
		Set<IType> authorized = new HashSet<>();

		if (user.equals(this.userFactory.getAdmin())) {
			for (IType t : types) {
				if (t instanceof ITable || (t instanceof IView && ((IView) t).getMode() == PRIVILEGE_MODE.OWNER)) {
					SelectPrivilege priv = new SelectPrivilege(t);

					Set<CHANGE_POLICY_MODE> modalities = new HashSet<>();
					modalities.add(grantMode);
					modalities.add(CHANGE_POLICY_MODE.GRANT_WITH_OPTION);

					// When grantMode is GRANT_WITH_OPTION, the set holds a single mode, so each
					// type is tried once per user. With GRANT it holds two, so two candidate
					// grants are built per user. For example, 3 users give 6 candidate grants.
					for (CHANGE_POLICY_MODE mode : modalities) {
						for (IUser u : state.getUsers()) {
							// These grants are hypothetical, issued by each user to the admin. A
							// type counts as authorized when any one of them would be authorized.
							IPositiveGrantStatement g = (IPositiveGrantStatement) this.stmtFactory.createChangePolicyStatement(u, mode, priv, user);

							if (this.apprxAuthorized(state, g)) {
								authorized.add(t);
							}
						}
					}
				}
			}
			return authorized;
		}

// Only tables and owner-mode views can be collected here; invoker-mode views are always left out.
// The labeled continue stops scanning the policy as soon as a type is added.
NEXT:	for (IType t : types) {
			if (t instanceof ITable || (t instanceof IView && ((IView) t).getMode() == PRIVILEGE_MODE.OWNER)) {
				SelectPrivilege priv = new SelectPrivilege(t);

				for (IPositiveGrantStatement g : state.getPolicy()) {
					// A grant with the option also satisfies a request for a plain grant.
					if (g.getPrivilege().equals(priv)
							&& g.getTarget().equals(user)
							&& (g.getMode() == CHANGE_POLICY_MODE.GRANT_WITH_OPTION || g.getMode() == grantMode)) {
						if (this.apprxAuthorized(state, g)) {
							authorized.add(t);
							continue NEXT;
						}
					}
				}
			}
		}

		return authorized;
	}

}
