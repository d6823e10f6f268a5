package nl.nornemex.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Stands in for the company's forms server (the app's soap client). Its data lives in the forms
 * folder: users.xml (users, password, customer, their form templates), templates/ (one
 * FormTemplate each), drawingtemplates/ (one DrawingTemplate each), lists/ (one List each) and
 * forms/CUSTOMER/ (one StoredForm each, holding the Form and its status: open, received,
 * signedBack or returned). APPSPutForms writes there.
 */
class FormsService implements StandInServer.Service {
	private static final String NS = "http://ws.example/service";

	private static final class Session {
		final String user;
		final String customer;
		final List<String> templates;
		String lastError = "";

		Session(String user, String customer, List<String> templates) {
			this.user = user;
			this.customer = customer;
			this.templates = templates;
		}
	}

	private final File folder;
	private final Map<String, Session> sessions = new HashMap<>();

	FormsService(File folder) {
		this.folder = folder;
	}

	@Override
	public String handle(String action, Soap.Request request, String baseUrl) throws Exception {
		if ("Login".equals(action)) {
			return login(request.operation);
		}
		String responseName;
		String resultName;
		switch (action) {
		case "APPSGetFormTemplates": responseName = "APPSGetFormTemplatesResponse"; resultName = "APPSGetFormTemplatesResult"; break;
		case "APPSGetFormIdList": responseName = "APPSGetFormIdListResponse"; resultName = "APPSGetFormIdListResult"; break;
		case "APPSGetForms": responseName = "APPSGetFormsResponse"; resultName = "APPSGetFormsResult"; break;
		case "APPSPutForms": responseName = "APPSPutFormsResponse"; resultName = "APPSPutFormsResult"; break;
		case "GetFormsStatusBack": responseName = "GetFormsStatusBackResponse"; resultName = "GetFormsStatusBackResult"; break;
		case "GetLastError": responseName = "GetLastErrorResponse"; resultName = "GetLastErrorResult"; break;
		default: return null;
		}
		Session session = request.token == null ? null : sessions.get(request.token);
		Soap.Out out = new Soap.Out();
		if (session == null) {
			out.leaf(resultName, "NotLoggedIn");
		} else {
			switch (action) {
			case "APPSGetFormTemplates": getFormTemplates(session, request.operation, out); break;
			case "APPSGetFormIdList": getFormIdList(session, request.operation, out); break;
			case "APPSGetForms": getForms(session, request.operation, out); break;
			case "APPSPutForms": putForms(session, request.operation, out); break;
			case "GetFormsStatusBack": getFormsStatusBack(session, out); break;
			default: out.leaf(resultName, session.lastError); break;
			}
		}
		return Soap.envelope(responseName, NS, out.toString());
	}

	private String login(Element op) throws Exception {
		String name = Soap.value(op, "strUsername");
		String digest = Soap.value(op, "strPassword");
		Element users = Soap.parse(new File(folder, "users.xml")).getDocumentElement();
		Soap.Out out = new Soap.Out();
		for (Element user : Soap.children(users, "user")) {
			if (user.getAttribute("name").equals(name)
					&& Soap.digest(user.getAttribute("password")).equalsIgnoreCase(digest == null ? "" : digest)) {
				List<String> templates = new ArrayList<>();
				for (Element t : Soap.children(user, "template")) {
					templates.add(t.getTextContent().trim());
				}
				String token = UUID.randomUUID().toString();
				sessions.put(token, new Session(name, user.getAttribute("customer"), templates));
				out.leaf("LoginResult", "OK").open("authToken").leaf("InnerToken", token).close("authToken");
				return Soap.envelope("LoginResponse", NS, out.toString());
			}
		}
		out.leaf("LoginResult", "InvalidLogin").leaf("strError", "Onjuiste gebruikersnaam of wachtwoord");
		return Soap.envelope("LoginResponse", NS, out.toString());
	}

	/** Sends the user's templates that the app lacks or holds with another time stamp. */
	private void getFormTemplates(Session session, Element op, Soap.Out out) throws Exception {
		Map<String, String> clientStamps = new HashMap<>();
		for (Element t : Soap.descendants(op, "GetFormTemplate")) {
			clientStamps.put(Soap.value(t, "ExternalId"), Soap.value(t, "TimeStamp"));
		}
		Map<String, Element> templates = load("templates", "ExternalID");
		List<Element> changed = new ArrayList<>();
		for (String id : session.templates) {
			Element template = templates.get(id);
			if (template != null && !(clientStamps.containsKey(id)
					&& sameTime(clientStamps.get(id), Soap.value(template, "Timestamp")))) {
				changed.add(template);
			}
		}

		// the drawing templates and lists that the changed templates (and those drawing templates) name,
		// lists in a field's Values or in a label's formula
		Set<String> drawingIds = new HashSet<>();
		Set<String> listNames = new HashSet<>();
		for (Element template : changed) {
			for (Element a : Soap.descendants(template, "FormTemplateAttribute")) {
				String dt = Soap.value(a, "DrawingTemplateExternalId");
				if (dt != null && !dt.isEmpty()) {
					drawingIds.add(dt);
				}
				String values = Soap.value(a, "Values");
				if (values != null && values.startsWith("@")) {
					listNames.add(values.substring(1).split("@")[0]);
				}
				// a label's formula "@ConcatWithList@text@joiner@end@List" names its list last
				String[] formula = String.valueOf(Soap.value(a, "Name")).split("@");
				if (formula.length >= 6 && formula[1].equalsIgnoreCase("ConcatWithList")) {
					listNames.add(formula[5]);
				}
			}
		}

		Map<String, Element> drawingTemplates = load("drawingtemplates", "DrawingTemplateExternalId");
		drawingTemplates.keySet().retainAll(drawingIds);
		for (Element dt : drawingTemplates.values()) {
			for (Element values : Soap.descendants(dt, "FieldValues")) {
				String v = values.getTextContent().trim();
				if (v.startsWith("@")) {
					listNames.add(v.substring(1).split("@")[0]);
				}
			}
		}

		out.leaf("APPSGetFormTemplatesResult", "OK").open("formTemplateList");
		out.open("drawingTemplates");
		for (Element dt : drawingTemplates.values()) {
			out.copy(dt);
		}
		out.close("drawingTemplates").open("lists");
		for (Map.Entry<String, Element> e : load("lists", "Name").entrySet()) {
			if (listNames.contains(e.getKey())) {
				out.copy(e.getValue());
			}
		}
		out.close("lists").open("formTemplates");
		for (Element template : changed) {
			out.copy(template);
		}
		out.close("formTemplates").close("formTemplateList");
	}

	/** Lists the customer's forms of one of the user's templates, with the label attributes. */
	private void getFormIdList(Session session, Element op, Soap.Out out) throws Exception {
		String templateId = Soap.value(Soap.descendant(op, "queryFormIdList"), "FormTemplateExternalId");
		if (!session.templates.contains(templateId)) {
			out.leaf("APPSGetFormIdListResult", "NotEnoughRights");
			return;
		}
		Set<String> labelAttributes = new HashSet<>();
		Element template = load("templates", "ExternalID").get(templateId);
		if (template != null) {
			for (Element a : Soap.children(Soap.child(template, "formTemplateAttributes"), "FormTemplateAttribute")) {
				String part = Soap.value(a, "PartOfLabel");
				if (part != null && part.matches("[0-9]+") && Integer.parseInt(part) > 0) {
					labelAttributes.add(Soap.value(a, "ExternalId"));
				}
			}
		}
		out.leaf("APPSGetFormIdListResult", "OK").open("formIdList").open("formIds");
		for (Element stored : storedForms(session.customer).values()) {
			Element form = Soap.child(stored, "Form");
			if (templateId.equals(Soap.value(form, "FormTemplateExternalId"))) {
				out.open("FormId").leaf("ExternalId", Soap.value(form, "ExternalId"))
						.leaf("FormTemplateExternalId", templateId).open("formIdAttributes");
				for (Element a : Soap.children(Soap.child(form, "formAttributes"), "FormAttribute")) {
					if (labelAttributes.contains(Soap.value(a, "ExternalId"))) {
						out.open("FormIdAttribute").leaf("ExternalId", Soap.value(a, "ExternalId"))
								.leaf("Value", Soap.value(a, "Value")).close("FormIdAttribute");
					}
				}
				out.close("formIdAttributes").close("FormId");
			}
		}
		out.close("formIds").close("formIdList");
	}

	/** Sends the customer's forms asked for by id. */
	private void getForms(Session session, Element op, Soap.Out out) throws Exception {
		Map<String, Element> stored = storedForms(session.customer);
		List<Element> found = new ArrayList<>();
		for (Element id : Soap.descendants(op, "FormPutId")) {
			Element s = stored.get(Soap.value(id, "ExternalId"));
			if (s != null) {
				found.add(Soap.child(s, "Form"));
			}
		}
		out.leaf("APPSGetFormsResult", found.isEmpty() ? "NoSuchForm" : "OK");
		writeForms(out, found);
	}

	/** Stores the forms sent; a form of an unknown template is refused and GetLastError says why. */
	private void putForms(Session session, Element op, Soap.Out out) throws Exception {
		List<Element> forms = Soap.children(Soap.path(op, "formList", "forms"), "Form");
		Map<String, Element> templates = load("templates", "ExternalID");
		for (Element form : forms) {
			String templateId = Soap.value(form, "FormTemplateExternalId");
			if (!templates.containsKey(templateId)) {
				session.lastError = "Onbekend formuliersjabloon: " + templateId;
				out.leaf("APPSPutFormsResult", "Error");
				return;
			}
		}
		for (Element form : forms) {
			write(session.customer, form, "received", session.user);
		}
		session.lastError = "";
		out.leaf("APPSPutFormsResult", "OK");
	}

	/** Sends the forms that the data marks as signed back, once: they are then marked returned. */
	private void getFormsStatusBack(Session session, Soap.Out out) throws Exception {
		List<Element> back = new ArrayList<>();
		for (Element stored : storedForms(session.customer).values()) {
			String user = stored.getAttribute("user");
			if ("signedBack".equals(stored.getAttribute("status")) && (user.isEmpty() || user.equals(session.user))) {
				back.add(Soap.child(stored, "Form"));
			}
		}
		out.leaf("GetFormsStatusBackResult", "OK");
		writeForms(out, back);
		for (Element form : back) {
			Element stored = (Element) form.getParentNode();
			write(session.customer, form, "returned", stored.getAttribute("user"));
		}
	}

	private static void writeForms(Soap.Out out, List<Element> forms) {
		out.open("formList").open("forms");
		for (Element form : forms) {
			out.copy(form);
		}
		out.close("forms").close("formList");
	}

	/** The elements of the files in a subfolder, keyed by the value of keyName, in file order. */
	private Map<String, Element> load(String subfolder, String keyName) throws Exception {
		Map<String, Element> result = new LinkedHashMap<>();
		File[] files = new File(folder, subfolder).listFiles((d, n) -> n.endsWith(".xml"));
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				Element e = Soap.parse(f).getDocumentElement();
				result.put(Soap.value(e, keyName), e);
			}
		}
		return result;
	}

	/** The customer's StoredForm elements, keyed by form ExternalId. */
	private Map<String, Element> storedForms(String customer) throws Exception {
		Map<String, Element> result = new LinkedHashMap<>();
		File[] files = customerFolder(customer).listFiles((d, n) -> n.endsWith(".xml"));
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				Element stored = Soap.parse(f).getDocumentElement();
				result.put(Soap.value(Soap.child(stored, "Form"), "ExternalId"), stored);
			}
		}
		return result;
	}

	private File customerFolder(String customer) throws Exception {
		return new File(folder, "forms/" + URLEncoder.encode(customer, "UTF-8"));
	}

	private void write(String customer, Element form, String status, String user) throws Exception {
		File dir = customerFolder(customer);
		dir.mkdirs();
		File file = new File(dir, URLEncoder.encode(Soap.value(form, "ExternalId"), "UTF-8") + ".xml");
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ new Soap.Out().raw("<StoredForm status=\"" + Soap.escape(status, true) + "\" user=\""
						+ Soap.escape(user == null ? "" : user, true) + "\">").copy(form).raw("</StoredForm>\n");
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			w.write(xml);
		}
	}

	/** Compares two time stamps as the app writes them (yyyy-MM-ddTHH:mm:ss, GMT). */
	private static boolean sameTime(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			return f.parse(a).equals(f.parse(b));
		} catch (ParseException e) {
			return a.equals(b);
		}
	}
}
