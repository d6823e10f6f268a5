/*
 * Lists the result codes exchanged with the service and maps their text back to constants.
 */
package nl.nornemex.klic.soap;

public enum ResultCode {

	OK,
	DatabaseError,
	Error,
	NotLoggedIn,
	InvalidLogin,
	TooMany,
	CredentialsTimedOut,
	AdminRequired,
	FormExists,
	NoSuchForm,
	NotEnoughRights,
	ConfigError,
	FormatError,
	UserAllreadyExists,
	UsergroupAllreadyExists,
	InvalidLicense,
	NotLinkedExternal,
	AlreadyExists,
	NotFound,
	NoDataAvailable,
	AppNameError,
	AppVersionError,
	InvalidParameter;

	private String x = "Result"; 

	/**
	 * Scans values() with exact, case-sensitive name matching and returns null for an unknown or
	 * null name instead of throwing.
	 */
	public static ResultCode fromName(String name) {
		for (ResultCode element: values()) {
			if (element.name().equals(name)) {
				return element;
			}
		}
		return null; 
	}
}
