/*
 * Renders a grant that also lets the target pass the privilege on, as a MySQL GRANT ... WITH GRANT
 * OPTION statement, and produces independent copies of it. All four constructor arguments are
 * stored by the GrantWithOptionStatement superclass.
 */
package prototype.statements.implementation.mysql.changePolicy;

import prototype.interfaces.CopyException;
import prototype.privileges.IPrivilege;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.changePolicy.GrantWithOptionStatement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.users.IUser;

public class MySqlGrantWithOptionStatement extends GrantWithOptionStatement {
    public MySqlGrantWithOptionStatement(IUser invoker, CHANGE_POLICY_MODE mode, IPrivilege privilege, IUser target) throws MalformedStatementException {
        super(invoker,mode,privilege,target);
    }

    @Override
    public String toSQL() throws TranslationException {
        // The result differs from a plain grant only by the clause before the semicolon: a
        // privilege printing as SELECT and user bob give GRANT SELECT TO bob WITH GRANT OPTION;.
        return "GRANT " + getPrivilege() + " TO " + getTarget().getUsername() + " WITH GRANT OPTION;";
    }

    @Override
    public MySqlGrantWithOptionStatement copy() throws CopyException {
        try {
            // The mode enum value is reused as is, while the invoker, privilege and target are
            // each copied.
            return new MySqlGrantWithOptionStatement(getInvoker().copy(),getMode(),getPrivilege().copy(),getTarget().copy());
        } catch (MalformedStatementException ex){
            throw new CopyException(ex);
        }
    }
}
