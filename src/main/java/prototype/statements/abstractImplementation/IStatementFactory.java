package prototype.statements.abstractImplementation;

import prototype.objects.IDbObject;
import prototype.objects.ITable;
import prototype.privileges.IPrivilege;
import prototype.queries.domain.relational.calculus.IQuery;
import prototype.statements.MalformedStatementException;
import prototype.statements.interfaces.add.IAddUser;
import prototype.statements.interfaces.changePolicy.IChangePolicyStatement;
import prototype.statements.interfaces.create.ICreateStatement;
import prototype.statements.interfaces.select.ISelectStatement;
import prototype.statements.interfaces.update.IUpdateStatement;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.statements.modes.UPDATE_MODE;
import prototype.tuple.ITuple;
import prototype.users.IUser;

/**
 * This interface contains methods that are used by the {@link prototype.DBMS DBMS} to act as a factory for creating {@link Statement statements}.
 */
public interface IStatementFactory {

   /**
    * Creates and returns a new {@link IAddUser AddUserStatement}.
    * @param invoker The {@link IUser user} that invokes the new {@link IAddUser AddUserStatement}.
    * @param user   The {@link IUser user} that should be added to the database.
    * @return The new created {@link IAddUser AddUserStatement}.
    * @throws MalformedStatementException If the statement is malformed.
    */
   public IAddUser createAddUserStatement(IUser invoker, IUser user)
      throws MalformedStatementException;

   /**
    * Creates and returns a new {@link IChangePolicyStatement ChangePolicyStatement}.
    * @param invoker       The {@link IUser user} that invokes the new {@link IChangePolicyStatement ChangePolicyStatement}.
    * @param mode          Specifies if the new statement should {@link prototype.statements.modes.CHANGE_POLICY_MODE#ADDPRIVILEGE execute an AddPrivilege} or 
    *                      {@link prototype.statements.modes.CHANGE_POLICY_MODE#DELETEPRIVILEGE execute a DeletePrivilege operation}.
    * @param privilege     The privilege that is going to be added/deleted by executing the statement. 
    * @param grantedUser   The user who will get/lose the privilege as a result of the statement.
    * @return The new created {@link IChangePolicyStatement ChangePolicyStatement}.
    * @throws MalformedStatementException  If the statement is malformed.
    */
   public IChangePolicyStatement createChangePolicyStatement(IUser invoker, CHANGE_POLICY_MODE mode, IPrivilege privilege, IUser grantedUser)
      throws MalformedStatementException;

   /**
    * Creates and returns a new {@link ICreateStatement CreateStatement}.
    * @param invoker  The {@link IUser user} that is going to execute the {@link ICreateStatement CreateStatement}.
    * @param dbObject A {@link IDbObject DbObject} that is the object to be created. 
    * @return The new created {@link ICreateStatement CreateStatement}.
    * @throws MalformedStatementException If the statement is malformed.
    */
   public ICreateStatement createCreateStatement(IUser invoker, IDbObject dbObject)
      throws MalformedStatementException;

   /**
    * Creates and returns a new {@link ISelectStatement SelectStatement}.
    * @param invoker  The {@link IUser user} that is going to execute the new 
    * {@link ISelectStatement SelectStatement}.
    * @param query    An {@link IQuery IQuery} that will be returned as {@link prototype.results.IResult IResult}  
    * @return The new created {@link ISelectStatement SelectStatement}.
    * @throws MalformedStatementException If the statement is malformed.
    */
   public ISelectStatement createSelectStatement(IUser invoker, IQuery query)
      throws MalformedStatementException;

   /**
    * Creates and returns a new {@link IUpdateStatement UpdateStatement}.
    * @param invoker  The {@link IUser user} that is going to execute the new {@link IUpdateStatement UpdateStatement}.
    * @param mode     Specifies wether the desired action is to {@link prototype.statements.modes.UPDATE_MODE#INSERT INSERT} a row
    *                 {@link prototype.statements.modes.UPDATE_MODE#DELETE DELETE} one or more rows or {@link prototype.statements.modes.UPDATE_MODE#MODIFY MODIFY} an
    *                 existing row.
    * @param table    The affected {@link ITable table}.
    * @param data     The {@link ITuple data} that will be inserted, deleted or updated. If mode is {@link prototype.statements.modes.UPDATE_MODE#DELETE DELETE},
    *                 then data will be used as the parameter of a DELETE WHERE clause.
    * @return The new created {@link IUpdateStatement UpdateStatement}.
    * @throws MalformedStatementException If the statement is malformed.
    */
   public IUpdateStatement createUpdateStatement(IUser invoker, UPDATE_MODE mode, ITable table, ITuple data)
      throws MalformedStatementException;
}
