/*
 * Holds a privilege change (mode, privilege and target user) that a trigger carries out, and turns
 * it into a statement through the factory given to concretize. The constructor rejects nulls and
 * keeps its own copies of privilege and target, so later changes to the caller's objects do not
 * reach this action. copy builds a new instance from further copies. Equality and hashing use the
 * same three fields, so equal actions hash alike.
 */
package prototype.objects.implementation.triggers.actions;

import prototype.interfaces.CopyException;
import prototype.privileges.IPrivilege;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.IStatementFactory;
import prototype.statements.interfaces.IStatement;
import prototype.statements.modes.CHANGE_POLICY_MODE;
import prototype.tuple.ITuple;
import prototype.users.IUser;

public class ChangePolicyTriggerAction implements ITriggerAction {
        
    private IUser target;
    private IPrivilege privilege;
    private CHANGE_POLICY_MODE mode;
    
    /**
     * Constructor.
     * @param mode GRANT or REVOKE
     * @param privilege Privilege
     * @param target target
     * @throws MalformedStatementException Error while creating object
     */
    public ChangePolicyTriggerAction(CHANGE_POLICY_MODE mode, IPrivilege privilege, IUser target) throws MalformedStatementException {
        // Nulls are checked one at a time in this order, so the message names the first null
        // argument found.
        if (mode == null) throw new MalformedStatementException("Mode cannot be null.");
        if (privilege == null) throw new MalformedStatementException("Privilege cannot be null.");
        if (target == null) throw new MalformedStatementException("Target cannot be null.");
        
        this.mode = mode;
        // If either argument fails to copy, the error is rethrown as MalformedStatementException
        // and no action is built.
        try {
            this.privilege = privilege.copy();
            this.target = target.copy();
        } catch (CopyException ex) {
            throw new MalformedStatementException(ex);
        }
    }
    
    public IPrivilege getPrivilege() {        
        return this.privilege;
    }
    
    public IUser getTarget() {
        return this.target;
    }
    
    public CHANGE_POLICY_MODE getMode() {
        return this.mode;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
            if ( obj instanceof ChangePolicyTriggerAction) {
                if(obj == this) return true;
                // Two actions are equal only when target, mode and privilege are all equal, which
                // matches the fields that hashCode combines.
                if (((ChangePolicyTriggerAction)obj).getTarget().equals(this.getTarget())
                        && ((ChangePolicyTriggerAction)obj).getMode().equals(this.getMode())
                        && ((ChangePolicyTriggerAction)obj).getPrivilege().equals(this.getPrivilege()))
                        return true;
                else return false;
        } else return false;
    }
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + this.getTarget().hashCode();
        result = 31 * result + this.getPrivilege().hashCode();
        result = 31 * result + this.getMode().hashCode();
        return result;
    }
    
    
    @Override
    public String getDefinition() {
        // Joins the toString forms of mode, target and privilege with commas.
        return getMode().toString() + ", " + getTarget() + ", " + getPrivilege();
    }

    @Override
    public IStatement concretize(IUser user, ITuple concreteTuple, IStatementFactory factory) throws MalformedStatementException {
        // The acting user is passed through, but the concrete tuple plays no part. The stored
        // privilege and target are handed over as they are.
        return factory.createChangePolicyStatement(user, mode, privilege, target);
    }

    /* (non-Javadoc)
     * @see prototype.interfaces.ICopiable#copy()
     */
    @Override
    public ITriggerAction copy() throws CopyException {
        try {
            // The getters return the held copies, which are copied again here and once more by the
            // constructor.
            return new ChangePolicyTriggerAction(this.getMode(), this.getPrivilege().copy(), this.getTarget().copy());
        } catch (MalformedStatementException e) {
            throw new CopyException(e);
        }
    }
}
