package prototype.system.interfaces;

import java.util.Set;
import java.util.SortedSet;

import prototype.objects.ITable;
import prototype.objects.ITrigger;
import prototype.objects.IView;
import prototype.statements.interfaces.changePolicy.IPositiveGrantStatement;
import prototype.system.MalformedStateException;
import prototype.tuple.ITuple;
import prototype.users.IUser;

/**
 * Builds states for one backend. Every attribute of IState is supplied at once, so a state is
 * fully described when it is created.
 */
public interface IStateFactory {

	/**
	 * Creates and returns a new instance of {@link IState} with the given attributes.
	 * <p>
	 * Please see {@link IState} for details on what these attributes represent.
	 *
	 * @return new instance of {@link IState}
	 * @throws MalformedStateException
	 */
	public IState createNewState (
							Set<IUser>	users,
							Set<ITable> tables,
							Set<IPositiveGrantStatement> policy,
							Set<IView> views,
							Set<ITrigger> triggers,
							IUser invoker,
							IState rollbackState,
							SortedSet<ITrigger> scheduledTriggers,
							ITuple currentTuple,
							ITrigger currentTrigger
						) throws MalformedStateException;

}
