/*
 * Contract for the event that fires a trigger: its timing, change kind and watched table, plus
 * copying and a readable definition.
 */
package prototype.objects.implementation.triggers.events;

import prototype.interfaces.CopyException;
import prototype.interfaces.ICopiable;
import prototype.objects.ITable;

public interface ITriggerEvent extends ICopiable {

    public abstract TIME getTime();

    public abstract EVENT getEvent();

    public abstract ITable getRelationSchema();

    /* (non-Javadoc)
     * @see prototype.interfaces.ICopiable#copy()
     */
    public abstract ITriggerEvent copy() throws CopyException;

    public abstract String getDefinition();

}
