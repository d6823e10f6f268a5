/*
 * Answers the KLIC calls Login, ListKlicMultiScale and GetKlicMultiScale from files in one folder,
 * and gives null for any other action. Login checks users.xml as the forms login does and keeps
 * its random token in a set; the other two calls answer NotLoggedIn without a known token. Both
 * look up the deliveries.xml entries by KLIC number, sorted by Leveringsnummer from highest to
 * lowest, and zip each delivery's folder. The list reports each zip's size, and the get sends the
 * first delivery's zip as MIME Base64.
 */
package nl.nornemex.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Stands in for the company's KLIC server (the app's soap3 client), which hands out KLIC
 * deliveries (maps of cables and pipes) as zips of map tiles and LI_*.xml. Its data lives in the
 * klic folder: users.xml (service users and passwords), deliveries.xml (per KLIC number its
 * deliveries and their details) and deliveries/FOLDER (the files of one delivery, zipped on
 * request).
 */
class KlicService implements StandInServer.Service {
	private static final String NS = "http://tempuri.org/";

	private final File folder;
	private final Set<String> sessions = new HashSet<>();

	KlicService(File folder) {
		this.folder = folder;
	}

	@Override
	public String handle(String action, Soap.Request request, String baseUrl) throws Exception {
		switch (action) {
		case "Login":
			return login(request.operation);
		case "ListKlicMultiScale":
			return Soap.envelope("ListKlicMultiScaleResponse", NS, loggedIn(request)
					? list(request.operation) : new Soap.Out().leaf("ListKlicMultiScaleResult", "NotLoggedIn").toString());
		case "GetKlicMultiScale":
			return Soap.envelope("GetKlicMultiScaleResponse", NS, loggedIn(request)
					? get(request.operation) : new Soap.Out().leaf("GetKlicMultiScaleResult", "NotLoggedIn").toString());
		default:
			return null;
		}
	}

	private boolean loggedIn(Soap.Request request) {
		return request.token != null && sessions.contains(request.token);
	}

	private String login(Element op) throws Exception {
		String name = Soap.value(op, "strUsername");
		String digest = Soap.value(op, "strPassword");
		Soap.Out out = new Soap.Out();
		for (Element user : Soap.children(Soap.parse(new File(folder, "users.xml")).getDocumentElement(), "user")) {
			if (user.getAttribute("name").equals(name)
					&& Soap.digest(user.getAttribute("password")).equalsIgnoreCase(digest == null ? "" : digest)) {
				String token = UUID.randomUUID().toString();
				sessions.add(token);
				out.leaf("LoginResult", "OK").open("authToken").leaf("InnerToken", token).close("authToken");
				return Soap.envelope("LoginResponse", NS, out.toString());
			}
		}
		out.leaf("LoginResult", "InvalidLogin").leaf("strError", "Onjuiste gebruikersnaam of wachtwoord");
		return Soap.envelope("LoginResponse", NS, out.toString());
	}

	/** The deliveries of the asked KLIC number, newest first. */
	private List<Element> deliveries(String klicNumber) throws Exception {
		List<Element> result = new ArrayList<>();
		for (Element d : Soap.children(Soap.parse(new File(folder, "deliveries.xml")).getDocumentElement(), "delivery")) {
			if (d.getAttribute("KlicNummer").equals(klicNumber)) {
				result.add(d);
			}
		}
		result.sort((a, b) -> Integer.parseInt(b.getAttribute("Leveringsnummer")) - Integer.parseInt(a.getAttribute("Leveringsnummer")));
		return result;
	}

	private String list(Element op) throws Exception {
		Element query = Soap.parse(Soap.value(op, "strXmlQuery")).getDocumentElement();
		List<Element> found = deliveries(query.getAttribute("klicNummer"));
		Soap.Out xml = new Soap.Out().raw("<KlicList>");
		for (Element d : found) {
			byte[] zip = StandInServer.zipFolder(new File(folder, "deliveries/" + d.getAttribute("folder")));
			xml.raw("<Klic").raw(attribute(d, "KlicNummer")).raw(attribute(d, "EisVoorzorg"))
					.raw(attribute(d, "AfgemeldDatum")).raw(attribute(d, "Leveringsnummer"))
					.raw(" ZipFileSize=\"" + zip.length + "\">");
			Element project = Soap.child(d, "KlicAttribute");
			if (project != null) {
				xml.copy(project);
			}
			xml.raw("</Klic>");
		}
		xml.raw("</KlicList>");
		return new Soap.Out().leaf("ListKlicMultiScaleResult", found.isEmpty() ? "NoDataAvailable" : "OK")
				.leaf("strXML", xml.toString()).toString();
	}

	private String get(Element op) throws Exception {
		Element query = Soap.parse(Soap.value(op, "strKlic")).getDocumentElement();
		Element klic = Soap.child(query, "Klic");
		String klicNumber = klic == null ? "" : klic.getAttribute("klicnummer");
		List<Element> found = deliveries(klicNumber);
		if (found.isEmpty()) {
			return new Soap.Out().leaf("GetKlicMultiScaleResult", "NotFound").toString();
		}
		Element d = found.get(0);
		byte[] zip = StandInServer.zipFolder(new File(folder, "deliveries/" + d.getAttribute("folder")));
		return new Soap.Out().leaf("GetKlicMultiScaleResult", "OK")
				.leaf("strZip", Base64.getMimeEncoder().encodeToString(zip))
				.leaf("verloopDatum", d.hasAttribute("verloopDatum") ? d.getAttribute("verloopDatum") : null).toString();
	}

	private static String attribute(Element e, String name) {
		return e.hasAttribute(name) ? " " + name + "=\"" + Soap.escape(e.getAttribute(name), true) + "\"" : "";
	}
}
