/*
 * Drives SoapClient and the goforms.model types against the forms endpoint of standIn.server. The
 * @Before method logs in as apptest and keeps the token, which both tests pass on every call. One
 * test puts a WERKBON form holding a nested MATERIAAL form, finds it in that template's id list
 * and fetches it back, comparing attributes as text lines. The other fetches the templates and
 * checks what was parsed from them. The expected indexes and values come from the server's data
 * files.
 */
package nl.nornemex.soap;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import nl.nornemex.AppTestCase;
import nl.nornemex.StandIn;
import nl.nornemex.goforms.model.AppsGetFormIdList;
import nl.nornemex.goforms.model.AppsGetFormTemplatesRequest;
import nl.nornemex.goforms.model.AppsGetFormTemplatesResponse;
import nl.nornemex.goforms.model.AppsGetFormsRequest;
import nl.nornemex.goforms.model.AppsGetFormsResponse;
import nl.nornemex.goforms.model.AppsPutFormsRequest;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.goforms.model.AuthenticationToken;
import nl.nornemex.goforms.model.DrawingTemplate2;
import nl.nornemex.goforms.model.Form2;
import nl.nornemex.goforms.model.FormArray;
import nl.nornemex.goforms.model.FormAttribute2;
import nl.nornemex.goforms.model.FormAttributeArray;
import nl.nornemex.goforms.model.FormId;
import nl.nornemex.goforms.model.FormIdAttribute;
import nl.nornemex.goforms.model.FormList;
import nl.nornemex.goforms.model.FormPutId;
import nl.nornemex.goforms.model.FormPutIdArray;
import nl.nornemex.goforms.model.FormTemplate2;
import nl.nornemex.goforms.model.FormTemplateAttribute2;
import nl.nornemex.goforms.model.GetFormIdListResponse;
import nl.nornemex.goforms.model.GetFormTemplateArray;
import nl.nornemex.goforms.model.GetForms;
import nl.nornemex.goforms.model.LineTemplate2;
import nl.nornemex.goforms.model.LineTemplateAttribute2;
import nl.nornemex.goforms.model.ListDefinition;
import nl.nornemex.goforms.model.LoginRequest;
import nl.nornemex.goforms.model.QueryFormIdList;
import nl.nornemex.goforms.model.ResultCode;
import nl.nornemex.goforms.model.SymbolTemplate2;
import nl.nornemex.gomapforms.common.AppUtils;

/**
 * The forms client (soap/SoapClient) and the goforms.model parser, called as FormSync calls them,
 * against the stand-in server on a copy of its data.
 */
public class FormsClientTest extends AppTestCase {

	@Rule
	public StandIn standIn = new StandIn();

	private SoapClient client;
	private AuthenticationToken token;

	@Before
	public void logIn() throws Exception {
		// The forms endpoint sits next to the settings one: the URL is derived by replacing
		// "/settings" with "/forms".
		client = new SoapClient(standIn.server.getSettingsUrl().replace("/settings", "/forms"));
		client.setTimeoutMillis(100000);
		LoginRequest login = new LoginRequest();
		login.setUsername("apptest");
		// The password is sent as its AppUtils digest, never as plain text. The server digests its
		// stored password and compares the two ignoring case.
		login.setPassword(AppUtils.digestString("apptest"));
		token = client.login(login).getAuthToken();
	}

	@Test
	public void formPutIsListedByIdAndFetchedBackWithItsAttributes() throws Exception {
		// An SVG value with markup and a material name containing "&" check that the values
		// survive XML escaping both ways.
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\"><path d=\"M0 0 L10 10\"/></svg>";
		// The nested form has no id of its own, so setExternalId gets null.
		Form2 material = form(null, "MATERIAAL", attribute("materiaal", "Kabel 4x10 & mof", null, null));
		Form2 sent = form("WB-TEST-0099", "WERKBON", attribute("kb_volgnr", "0099", null, null),
				attribute("straatnaam", "Kerkplein", null, null), attribute("huisnummer", "12", null, null),
				attribute("woonplaats", "Zwolle", null, null), attribute("foto", "aGFsbG8=", "jpg", null),
				attribute("measurement_sketch", "", null, svg));
		sent.setForms(new FormArray());
		sent.getForms().getForms().add(material);
		AppsPutFormsRequest put = new AppsPutFormsRequest();
		put.setFormList(new FormList());
		put.getFormList().setForms(new FormArray());
		put.getFormList().getForms().getForms().add(sent);
		assertEquals(ResultCode.OK, client.putForms(token, put).getResult());

		// the id list of the template holds the new form, with its label attributes
		AppsGetFormIdList query = new AppsGetFormIdList();
		query.setQuery(new QueryFormIdList());
		query.getQuery().setFormTemplateExternalId("WERKBON");
		GetFormIdListResponse ids = client.getFormIdList(token, query);
		assertEquals(ResultCode.OK, ids.getResult());
		FormId listed = null;
		// If no listed id matches, listed stays null and the next line fails with a
		// NullPointerException rather than an assertion message.
		for (FormId id : ids.getFormIdList().getFormIds().getFormIds()) {
			if ("WB-TEST-0099".equals(id.getExternalId())) listed = id;
		}
		assertEquals("WERKBON", listed.getFormTemplateExternalId());
		Map<String, String> labels = new HashMap<>();
		// Only the attributes the template marks as part of the label come back. foto and
		// measurement_sketch must be missing, so the expected map holds exactly four entries.
		for (Object a : listed.getFormIdAttributes().getFormIdAttributes()) {
			labels.put(((FormIdAttribute) a).getExternalId(), ((FormIdAttribute) a).getValue());
		}
		// Map equality ignores order, so the server may list the label attributes in any order.
		assertEquals(Map.of("kb_volgnr", "0099", "straatnaam", "Kerkplein", "huisnummer", "12", "woonplaats", "Zwolle"), labels);

		// fetched back by that id, as FormSync asks for it
		AppsGetFormsRequest get = new AppsGetFormsRequest();
		get.setForms(new GetForms());
		get.getForms().setFormTemplateExternalId("WERKBON");
		get.getForms().setFormPutIds(new FormPutIdArray());
		FormPutId putId = new FormPutId();
		// The form is asked for by the id the list returned, as FormSync does after listing.
		putId.setExternalId(listed.getExternalId());
		get.getForms().getFormPutIds().getFormPutIds().add(putId);
		AppsGetFormsResponse got = client.getForms(token, get);
		assertEquals(ResultCode.OK, got.getResult());
		assertEquals(1, got.getFormList().getForms().getForms().size());
		Form2 back = got.getFormList().getForms().getForms().get(0);
		assertEquals("WB-TEST-0099", back.getExternalId());
		assertEquals("WERKBON", back.getFormTemplateExternalId());
		// The lines are compared in order, and null extensions and SVGs print as "null", so a
		// field the server fills in or drops fails the test.
		assertEquals(text(sent), text(back));
		assertEquals(1, back.getForms().getForms().size());
		assertEquals(text(material), text(back.getForms().getForms().get(0)));
	}

	@Test
	public void templateComesWithItsDrawingTemplateAndLists() throws Exception {
		AppsGetFormTemplatesRequest request = new AppsGetFormTemplatesRequest();
		request.setFormTemplates(new GetFormTemplateArray());
		AppsGetFormTemplatesResponse response = client.getFormTemplates(token, request);
		assertEquals(ResultCode.OK, response.getResult());
		// The templates come in the server's order; WERKBON is expected first.
		FormTemplate2 werkbon = response.getFormTemplateList().getFormTemplates().getItems().get(0);
		assertEquals("WERKBON", werkbon.getExternalId());
		// Indexes 16 and 12 are fixed positions in WERKBON's attribute list and change with its
		// data file.
		FormTemplateAttribute2 sketch = werkbon.getFormTemplateAttributes().getItems().get(16);
		assertEquals(AttributeType.Sketch, sketch.getType());
		assertEquals("INMETEN", sketch.getDrawingTemplateExternalId());
		// A Values text of "@name@0" refers to a list, which is why the SoortWerk list is expected
		// among the lists sent.
		assertEquals("@SoortWerk@0", werkbon.getFormTemplateAttributes().getItems().get(12).getValues());
		assertEquals(Integer.valueOf(20), werkbon.getFormTemplates().getItems().get(0).getMaxObjects());

		DrawingTemplate2 inmeten = response.getFormTemplateList().getDrawingTemplates().getDrawingTemplates().get(0);
		assertEquals("INMETEN", inmeten.getExternalId());
		LineTemplate2 cable = inmeten.getLineTemplates().getItems().get(0);
		assertEquals("red", cable.getStroke());
		LineTemplateAttribute2 type = cable.getLineTemplateAttributes().getItems().get(0);
		// Joining four fields into one string lets a single assertion show every mismatch at once.
		assertEquals("kabeltype|String|@Materiaal@0|Soort kabel", type.getExternalId() + "|" + type.getType() + "|"
				+ type.getFieldValues() + "|" + type.getToolTip());
		assertEquals("2000,1000", inmeten.getLineTemplates().getItems().get(1).getStrokeDashArray());
		SymbolTemplate2 box = inmeten.getSymbolTemplates().getItems().get(0);
		assertEquals("kastnummer", box.getAttributes().getItems().get(0).getExternalId());
		assertEquals("<svg", box.getSvg().substring(0, 4));
		assertEquals(Integer.valueOf(12), inmeten.getTextTemplates().getItems().get(0).getFontSize());

		// Lists come sorted by their server file names, and SoortWerk is expected at index 3.
		ListDefinition kinds = response.getFormTemplateList().getLists().getItems().get(3);
		// Values and sort codes are both @-separated and match by position, e.g. Aansluiting with
		// AAN.
		assertEquals("SoortWerk|Aansluiting@Storing@Verlegging@Verwijdering|AAN@STO@VER@VWD",
				kinds.getName() + "|" + kinds.getValues() + "|" + kinds.getSort());
	}

	private static Form2 form(String id, String template, FormAttribute2... attributes) {
		Form2 form = new Form2();
		form.setExternalId(id);
		form.setFormTemplateExternalId(template);
		form.setFormAttributes(new FormAttributeArray());
		// List.of throws on a null element, so every attribute passed in must be non-null.
		form.getFormAttributes().getFormAttributes().addAll(List.of(attributes));
		return form;
	}

	private static FormAttribute2 attribute(String id, String value, String extension, String svg) {
		FormAttribute2 attribute = new FormAttribute2();
		attribute.setExternalId(id);
		attribute.setValue(value);
		attribute.setFileExtension(extension);
		attribute.setSvg(svg);
		return attribute;
	}

	/** The form's attributes as "id=value|extension|svg" lines. */
	private static List<String> text(Form2 form) {
		List<String> lines = new ArrayList<>();
		for (FormAttribute2 a : form.getFormAttributes().getFormAttributes()) {
			// Null fields print as "null", so a missing extension or SVG is compared as well.
			lines.add(a.getExternalId() + "=" + a.getValue() + "|" + a.getFileExtension() + "|" + a.getSvg());
		}
		return lines;
	}
}
