/*
 * Privilege kinds whose toString gives SQL keyword text; for example, CREATE_TRIGGER gives "CREATE
 * TRIGGER".
 */
package prototype.privileges;

public enum PRIVILEGE {
	SELECT("SELECT"),
	INSERT("INSERT"),
	DELETE("DELETE"),
	CREATE_TRIGGER("CREATE TRIGGER"),
	CREATE_VIEW("CREATE VIEW")
	;
	
	
	private String name;
	private PRIVILEGE(String name) {
		this.name = name;
	}
	
	public String toString() {
		return name;
	}
}
