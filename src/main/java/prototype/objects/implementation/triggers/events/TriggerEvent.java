/*
 * Describes when a trigger fires: a timing, a change kind and the watched table, each required at
 * construction. The table is copied on construction and again by copy, and the definition string
 * also serves as toString.
 */
package prototype.objects.implementation.triggers.events;

import prototype.interfaces.CopyException;
import prototype.objects.ITable;
import prototype.objects.MalformedDbObjectException;

public class TriggerEvent implements ITriggerEvent {
    
    private TIME time;
    private EVENT eventType;
    private ITable on;
    
    /**
     * Constructor.
     * @param time AFTER or BEFORE
     * @param eventType INSERT or DELETE
     * @param on Target relation
     * @throws MalformedDbObjectException Error while creating object
     */
    public TriggerEvent(TIME time, EVENT eventType, ITable on) throws MalformedDbObjectException {
        // Arguments are checked in the order time, event type, table, so only the first null is
        // reported.
        if (time == null) {
            throw new MalformedDbObjectException("Time cannot be null.");
        } else if (eventType == null) {
            throw new MalformedDbObjectException("EventType cannot be null.");
        } else if (on == null) {
            throw new MalformedDbObjectException("On cannot be null.");
        } else {
            this.time = time;
            this.eventType = eventType;
            try {
                // The table is copied after time and event type are set. A copy failure is
                // rethrown as MalformedDbObjectException.
                this.on = on.copy();
            } catch (CopyException e) {
                throw new MalformedDbObjectException(e);
            }
        }
    }
    
    @Override
    public TIME getTime() {
        return time;
    }
    
    @Override
    public EVENT getEvent() {
        return eventType;
    }
    
    @Override
    public ITable getRelationSchema() {
        return on;
    }

    /* (non-Javadoc)
     * @see prototype.interfaces.ICopiable#copy()
     */
    @Override
    public ITriggerEvent copy() throws CopyException {
        try {
            return new TriggerEvent(this.getTime(), this.getEvent(), this.getRelationSchema().copy());
        } catch (MalformedDbObjectException e) {
            throw new CopyException(e);
        }
    }

    @Override
    public String getDefinition() {
        // For timing AFTER, event INSERT and a table whose id is R, this gives "AFTER INSERT R".
        return time + " " + eventType + " " + on.getId();
    }

    @Override
    public String toString() {
        return this.getDefinition();
    }
}
