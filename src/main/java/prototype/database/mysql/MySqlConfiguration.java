/*
 * Checks connection settings and turns them into a MySQL JDBC URL, with the user, the password and
 * allowMultiQueries=true as query parameters.
 */
package prototype.database.mysql;

public class MySqlConfiguration {
	private String url, user, password;

	public MySqlConfiguration(String url, String user, String password) throws Exception {
		if(url == null) {
			throw new Exception("Url cannot be null.");
		}
		if(user == null || user.isEmpty()) {
			throw new Exception("User cannot be null or empty.");
		}
		if(password == null) {
			throw new Exception("Password cannot be null.");
		}
		
		if(url.startsWith("jdbc:mysql://")) {
			url = url.replace("jdbc:mysql://", "");
		}
		
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getConnectionString() {
		return "jdbc:mysql://" + url + "?user=" + user + "&password=" + password + "&allowMultiQueries=true";
	}
}
