/*
 * Withdraws a privilege from a user through a MySQL REVOKE statement and supports deep copying.
 * State lives in the RevokeStatement superclass, and copying rebuilds the statement through the
 * same constructor.
 */
package prototype.statements.implementation.mysql.changePolicy;

import prototype.interfaces.CopyException;
import prototype.privileges.IPrivilege;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.changePolicy.RevokeStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.users.IUser;

/**
 * Class used to generate a sql query associated to this statement.
 */
public class MySqlRevokeStatement extends RevokeStatement {
    public MySqlRevokeStatement(IUser invoker, CHANGE_POLICY_MODE mode, IPrivilege privilege, IUser target) throws MalformedStatementException {
        super(invoker,mode,privilege,target);
    }

    @Override
    public String toSQL() throws TranslationException {
        // The privilege's string form and the target's username fill the template, so SELECT and
        // bob give REVOKE SELECT FROM bob;.
        return "REVOKE " + getPrivilege() + " FROM " + getTarget().getUsername() + ";";
    }

    @Override
    public MySqlRevokeStatement copy() throws CopyException {
        try {
            // A MalformedStatementException raised while rebuilding from the copied parts is
            // rethrown below as CopyException.
            return new MySqlRevokeStatement(getInvoker().copy(),getMode(),getPrivilege().copy(),getTarget().copy());
        } catch (MalformedStatementException ex){
            throw new CopyException(ex);
        }
    }
}
