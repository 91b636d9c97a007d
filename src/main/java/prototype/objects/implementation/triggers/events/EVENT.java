/*
 * Kinds of table change that can fire a trigger: insert or delete.
 */
package prototype.objects.implementation.triggers.events;

public enum EVENT {
INSERT,
DELETE
}
