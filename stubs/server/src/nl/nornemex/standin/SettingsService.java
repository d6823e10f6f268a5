package nl.nornemex.standin;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Stands in for the company's settings service (MobileAppConfigServer, the app's soap2 client):
 * GetMobileAppSettings answers a customer's settings from settings/customers.xml, with the forms,
 * KLIC and help addresses pointing at this stand-in server.
 */
class SettingsService implements StandInServer.Service {
	private static final String NS = "http://tempuri.org/";

	private final File folder;

	SettingsService(File folder) {
		this.folder = folder;
	}

	@Override
	public String handle(String action, Soap.Request request, String baseUrl) throws Exception {
		if (!"GetMobileAppSettings".equals(action)) {
			return null;
		}
		Element op = request.operation;
		String customerName = Soap.value(op, "customerName");
		String appName = Soap.value(op, "appName");

		Element customers = Soap.parse(new File(folder, "customers.xml")).getDocumentElement();
		Element customer = null;
		for (Element c : Soap.children(customers, "customer")) {
			if (c.getAttribute("name").equalsIgnoreCase(customerName == null ? "" : customerName.trim())) {
				customer = c;
			}
		}

		String result;
		if (!customers.getAttribute("appName").equals(appName)) {
			result = "AppNameError";
		} else if (customer == null) {
			result = "CustomerError";
		} else {
			result = "OK";
		}

		// The result goes first; the settings travel as escaped XML text, as attributes.
		Soap.Out out = new Soap.Out().leaf("GetMobileAppSettingsResult", result);
		if (customer != null && result.equals("OK")) {
			String settings = new Soap.Out().empty("AppSettings",
					"urlWionServer", baseUrl + "/klic",
					"urlGmfServer", baseUrl + "/forms",
					"urlGmfAndroidHelp", baseUrl + "/help/" + customer.getAttribute("help") + ".zip",
					"localDeleteAllowed", customer.getAttribute("localDeleteAllowed"),
					"joulzKB", customer.getAttribute("joulzKB")).toString();
			out.leaf("xmlAppSettings", settings);
		}
		return Soap.envelope("GetMobileAppSettingsResponse", NS, out.toString());
	}
}
