package prototype.objects;

/**
 * Whose rights apply when a rule of an object is used.
 */
public enum PRIVILEGE_MODE {
    OWNER, // The privileges are based on the owner of the object
    INVOKER // The privileges are based on the one who create the rule
}
