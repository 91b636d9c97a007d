/*
 * Whether a trigger fires after or before its event.
 */
package prototype.objects.implementation.triggers.events;

public enum TIME {
AFTER,
BEFORE
}
