package nl.nornemex.gomapforms.data;

/**
 * Contact information as kept in the operator delivery and theme objects.
 */
public class Contact {
	private String name;
	private String phone;
	private String email;
	private String fax;

	/**
	 * Fields start empty, so a contact element that lacks one of them leaves "" rather than null.
	 */
	public Contact() {
		name = "";
		phone = "";
		email = "";
		fax = "";
	}

	protected void setName(String name) {
		this.name = name;
	}

	protected void setPhone(String phone) {
		this.phone = phone;
	}

	protected void setEmail(String email) {
		this.email = email;
	}

	protected void setFax(String fax) {
		this.fax = fax;
	}
}
