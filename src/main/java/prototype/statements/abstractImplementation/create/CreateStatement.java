package prototype.statements.abstractImplementation.create;

import prototype.interfaces.CopyException;
import prototype.objects.IDbObject;
import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IView;
import prototype.statements.MalformedStatementException;
import prototype.statements.abstractImplementation.Statement;
import prototype.statements.interfaces.TranslationException;
import prototype.statements.interfaces.create.ICreateStatement;
import prototype.statements.modes.CREATE_MODE;
import prototype.users.IUser;

/**
 *  An abstract implementation of the {@link ICreateStatement}
 */
@SuppressWarnings("serial")
public abstract class CreateStatement extends Statement implements ICreateStatement {
	
	/**
	 * The {@link IDbObject} that must be added to the database system.
	 */
	private IDbObject obj;
	
	/**
	 * Creates a new instance of {@link CreateStatement}.
	 * 
	 * <p> This constructor ensures that all references to objects are not aliasing
	 * the given objects by using the {@link IDbObject#copy()} method.
	 * 
	 * @param executor              The {@link IUser} that is executing the statement.
	 * @param object                The {@link IDbObject} which must be added to the database system.
	 * @throws MalformedStatementException Thrown when the given information is {@code null}.
	 *                                     Thrown when the given information cannot be copied.
	 * @see    IDbObject#copy()
	 */
	public CreateStatement(IUser executor,IDbObject object) throws MalformedStatementException {
		super(executor);
		
		// The object is copied so the statement does not alias the caller's object.
		if (object != null) {
			try {
				this.obj = object.copy();
			} catch (CopyException e) {
				// Copy failure is wrapped so callers only deal with MalformedStatementException.
				throw new MalformedStatementException(e);
			}
			
		} else {
			throw new MalformedStatementException("The object cannot be null.");
		}
	}

	@Override
	public IDbObject getObject() {
		return this.obj;
	}

	/**
	 * The mode is derived from the object's runtime type instead of being stored, so it cannot
	 * disagree with the object.
	 */
	@Override
	public CREATE_MODE getMode() {
		if (obj instanceof ITable) {
			return CREATE_MODE.TABLE;
		} else if (obj instanceof ITrigger) {
			return CREATE_MODE.TRIGGER;
		} else if (obj instanceof IView) {
			return CREATE_MODE.VIEW;
		} else {
			// Any other object type fails here when assertions are enabled and otherwise yields
			// null, which equals, hashCode and getDefinition would then dereference.
			assert false;
			return null;
		}
	}

	@Override
	public abstract String toSQL() throws TranslationException ;
	
	/**
	 * Mode is derived from the object, so comparing it adds nothing once the objects are equal,
	 * unless equal objects are of different types.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj instanceof CreateStatement) {
			if (obj == this) {
				return true;
			} else if (((CreateStatement) obj).getInvoker().equals(this.getInvoker())
					&&	((CreateStatement) obj).getObject().equals(this.getObject())
					&&	((CreateStatement) obj).getMode().equals(this.getMode())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + this.getInvoker().hashCode();
		result = 31 * result + this.getObject().hashCode();
		result = 31 * result + this.getMode().hashCode();
		return result;
	}

	@Override
	public String getDefinition() {
		return this.getInvoker() + ", CREATE " + this.getMode().toString() + ", " + this.getObject();
	}
}
