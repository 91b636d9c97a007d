/*
 * Renders a privilege grant as a MySQL GRANT statement and produces independent copies of it. The
 * invoker, mode, privilege and target are held by the GrantStatement superclass and read back
 * through its getters.
 */
package prototype.statements.implementation.mysql.changePolicy;

import prototype.interfaces.CopyException;
import prototype.privileges.IPrivilege;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.changePolicy.GrantStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.users.IUser;

public class MySqlGrantStatement extends GrantStatement {
    public MySqlGrantStatement(IUser invoker, CHANGE_POLICY_MODE mode, IPrivilege privilege, IUser target) throws MalformedStatementException {
        super(invoker,mode,privilege,target);
    }

    @Override
    public String toSQL() throws TranslationException {
        // The privilege enters through its string form and the target by username, so a privilege
        // printing as SELECT and user bob give GRANT SELECT TO bob;.
        return "GRANT " + getPrivilege() + " TO " + getTarget().getUsername() + ";";
    }

    @Override
    public MySqlGrantStatement copy() throws CopyException {
        try {
            return new MySqlGrantStatement(getInvoker().copy(),getMode(),getPrivilege().copy(),getTarget().copy());
        } catch (MalformedStatementException ex){
            throw new CopyException(ex);
        }
    }
}
