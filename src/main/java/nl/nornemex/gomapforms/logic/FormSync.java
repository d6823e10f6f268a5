/*
 * Synchronizes the local form database with a remote forms service and a separate Klic service for
 * one account. refreshSettings fills the two service addresses, the help file location and two
 * account flags, so it must run before loginClient or loginKlicClient. Those create the clients
 * and session tokens that every later remote call reuses. Templates and forms flow down through
 * syncTemplates, downloadForms and fetchNewForms, forms in the Uploadable state flow up through
 * uploadForms, and syncKlics downloads a zip per Klic number found in form attributes. Each batch
 * method keeps the first WebServiceException, continues with the remaining items and throws after
 * the loop, and it writes each form or template change set inside a database transaction.
 */
package nl.nornemex.gomapforms.logic;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Account;
import nl.nornemex.db.types.DrawingTemplate;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.FormTemplate;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.db.types.Klic;
import nl.nornemex.db.types.LineTemplate;
import nl.nornemex.db.types.LineTemplateAttribute;
import nl.nornemex.db.types.List;
import nl.nornemex.db.types.SymbolTemplate;
import nl.nornemex.db.types.SymbolTemplateAttribute;
import nl.nornemex.db.types.TextTemplate;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.gomapforms.logic.errors.LogicException;
import nl.nornemex.goforms.model.AppsGetFormIdList;
import nl.nornemex.goforms.model.AppsGetFormTemplatesRequest;
import nl.nornemex.goforms.model.AppsGetFormTemplatesResponse;
import nl.nornemex.goforms.model.AppsGetFormsRequest;
import nl.nornemex.goforms.model.AppsGetFormsResponse;
import nl.nornemex.goforms.model.AppsPutFormsRequest;
import nl.nornemex.goforms.model.AppsPutFormsResponse;
import nl.nornemex.goforms.model.AuthenticationToken;
import nl.nornemex.goforms.model.DrawingTemplate2;
import nl.nornemex.goforms.model.Form2;
import nl.nornemex.goforms.model.FormArray;
import nl.nornemex.goforms.model.FormAttribute2;
import nl.nornemex.goforms.model.FormAttributeArray;
import nl.nornemex.goforms.model.FormId;
import nl.nornemex.goforms.model.FormList;
import nl.nornemex.goforms.model.FormPutId;
import nl.nornemex.goforms.model.FormPutIdArray;
import nl.nornemex.goforms.model.FormTemplate2;
import nl.nornemex.goforms.model.FormTemplateAttribute2;
import nl.nornemex.goforms.model.GetFormIdListResponse;
import nl.nornemex.goforms.model.GetFormTemplate;
import nl.nornemex.goforms.model.GetFormTemplateArray;
import nl.nornemex.goforms.model.GetForms;
import nl.nornemex.goforms.model.GetFormsStatusBack;
import nl.nornemex.goforms.model.GetFormsStatusBackResponse;
import nl.nornemex.goforms.model.GetLastError;
import nl.nornemex.goforms.model.LineTemplate2;
import nl.nornemex.goforms.model.LineTemplateAttribute2;
import nl.nornemex.goforms.model.ListDefinition;
import nl.nornemex.goforms.model.LoginRequest;
import nl.nornemex.goforms.model.LoginResponse;
import nl.nornemex.goforms.model.QueryFormIdList;
import nl.nornemex.goforms.model.ResultCode;
import nl.nornemex.goforms.model.SymbolTemplate2;
import nl.nornemex.goforms.model.SymbolTemplateAttribute2;
import nl.nornemex.goforms.model.TextTemplate2;
import nl.nornemex.klic.soap.Klic2;
import nl.nornemex.klic.soap.KlicMultiScale;
import nl.nornemex.klic.soap.KlicMultiScaleResponse;
import nl.nornemex.klic.soap.ListKlicMultiScale;
import nl.nornemex.klic.soap.ListKlicMultiScaleResponse;
import nl.nornemex.klic.soap.Login;
import nl.nornemex.soap.settings.GetMobileAppSettingsRequest;
import nl.nornemex.soap.settings.GetMobileAppSettingsResponse;
import nl.nornemex.webservice.WebServiceException;

/**
 * An instance works for one account. uploadForms creates further instances when it meets forms
 * owned by other accounts.
 */
public class FormSync {
    /**
     * Created by loginClient and null until then. Every forms-service call uses it together with
     * sessionToken.
     */
    private nl.nornemex.soap.SoapClient client;
    
    /**
     * Created by loginKlicClient and used only by the Klic methods, with klicSession.
     */
    private nl.nornemex.soap3.SoapClient klicClient;
    /**
     * Token returned by a successful loginClient. It is replaced only on success, so a failed
     * login leaves any earlier token in place.
     */
    private AuthenticationToken sessionToken;
    
    private nl.nornemex.klic.soap.AuthenticationToken klicSession;

    /**
     * Taken from the DatabaseManager singleton in the no-argument constructor, which the account
     * constructor also runs.
     */
    private FormDao database;
    /**
     * Left null by the no-argument constructor. Methods that read it, such as loginClient,
     * refreshSettings or the download methods, need the account constructor.
     */
    private Account account;

    /**
     * Starts empty and is set by a successful refreshSettings. loginClient called before that
     * builds its client with the empty address.
     */
    private String serviceUrl ="";
    private String klicUrl="";
    /**
     * Null until refreshSettings succeeds, where a missing value becomes "". updateHelpFiles falls
     * back to its argument only while this is still null.
     */
    private String helpFileName;
    
    public FormSync()
    {
        database = DatabaseManager.getInstance().getDatabase();
    }
    
    /**
     * Chaining to this() sets database before account is assigned.
     */
    public FormSync(Account account)
    {
        this();
        this.account = account;
    }

    /**
     * Mirrors the server upload setting into the account's local-delete flag. It writes to the
     * database only when the value changes. If AppLogic's current account has the same account
     * number, its in-memory copy gets the value too, so that copy matches even when it is a
     * different object.
     */
    private void setUploadEnabled(boolean uploadEnabled) {
        if (this.account.isLocalDeleteAllowed() != uploadEnabled) {
            this.account.setLocalDeleteAllowed(uploadEnabled);
            database.updateAccount(this.account);

            if (AppLogic.getInstance().getAccount().getAccountNumber() == this.account.getAccountNumber())
                AppLogic.getInstance().getAccount().setLocalDeleteAllowed(uploadEnabled);
        }
    }

    /**
     * The download setting is stored in the account's Joulz KB flag. It is written and mirrored
     * into AppLogic exactly like the upload flag.
     */
    private void setDownloadEnabled(boolean activePeriod) {
        if (this.account.isJoulzKb() != activePeriod) {
            this.account.setJoulzKb(activePeriod);
            database.updateAccount(this.account);

            // Compared by account number, not by object identity, so a separate copy of the same
            // account is still updated.
            if (AppLogic.getInstance().getAccount().getAccountNumber() == this.account.getAccountNumber())
                AppLogic.getInstance().getAccount().setJoulzKb(activePeriod);
        }
    }

    /**
     * Builds a new client on every call, so each login replaces the previous client. The password
     * is sent as the AppUtils.digestString digest of the stored password. A result other than OK
     * throws before sessionToken is touched.
     */
    public void loginClient() throws WebServiceException {
        this.client = new nl.nornemex.soap.SoapClient(serviceUrl);
        // 100000 milliseconds, which is 100 seconds.
        this.client.setTimeoutMillis(100000);

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUsername(account.getGmfUserName());
        loginRequest.setPassword(AppUtils.digestString(account.getGmfPassword()));

        LoginResponse loginResult  = this.client.login(loginRequest);

        if (loginResult.getLoginResult() != ResultCode.OK)
            throw new WebServiceException(new Exception("Error during login"));
        sessionToken = loginResult.getAuthToken();
    }

    /**
     * Same pattern as loginClient, but against klicUrl with a fixed user. The password sent is the
     * digest of that user string. A result other than OK throws, and klicSession is set only on
     * success.
     */
    public void loginKlicClient() throws WebServiceException {
        this.klicClient = new nl.nornemex.soap3.SoapClient(klicUrl);

        Login loginRequest = new Login();
        String pw2= "<klic-service-user>";
        String digestedPassword = AppUtils.digestString(pw2);
        loginRequest.setUsername(pw2);
        loginRequest.setPassword(digestedPassword);

        nl.nornemex.klic.soap.LoginResponse loginResult  = this.klicClient.login(loginRequest);

        if (loginResult.getResult() != nl.nornemex.klic.soap.ResultCode.OK)
            throw new WebServiceException(new Exception("Error during login"));
        klicSession = loginResult.getAuthToken();
    }

    /**
     * Returns CustomerError unless the service answers with OK, and that includes a null response.
     * Only on OK does it overwrite serviceUrl, klicUrl and helpFileName and update the two account
     * flags. Each flag is enabled only when its value equals "on" ignoring case: "ON" gives true,
     * while "yes", "" or a missing value give false.
     */
    public nl.nornemex.soap.settings.ResultCode refreshSettings() {
        nl.nornemex.soap.settings.ResultCode result = nl.nornemex.soap.settings.ResultCode.CustomerError;

        // A new settings client is built on each call. It uses its own default endpoint unless the
        // preference overrides it.
        nl.nornemex.soap2.SoapClient settingsClient = new nl.nornemex.soap2.SoapClient();
        // The settings service address can be set in the app's preferences; else the client's own.
        String settingsUrl = AppUtils.getPrefs().getString("SettingsServiceUrl", null);
        if (settingsUrl != null)
            settingsClient.setEndpointUrl(settingsUrl);

        GetMobileAppSettingsRequest request = new GetMobileAppSettingsRequest();
        request.setAppName("nl.nornemex.gomapforms");
        request.setAppVersion("This was intended to be the app versionnumber, but actualy it is not used");
        request.setCustomerName(account.getGwsCompanyName());

        GetMobileAppSettingsResponse response = settingsClient.getMobileAppSettings(request);

        if (response != null)
        {
            if (response.getResult() == nl.nornemex.soap.settings.ResultCode.OK)
            {
                serviceUrl = response.getAppSettings().getGmfServerUrl();
                klicUrl = response.getAppSettings().getWionServerUrl();

                helpFileName = response.getAppSettings().getGmfAndroidHelpUrl();
                // Normalizing null to "" lets updateHelpFiles treat a missing help file as none
                // and skip its work.
                if (helpFileName == null)
                    helpFileName = "";

                String upload = response.getAppSettings().getLocalDeleteAllowed();
                // Missing values become "" so that equalsIgnoreCase is never called on null and
                // the flag ends up disabled.
                if (upload == null)
                    upload = "";
                setUploadEnabled(upload.equalsIgnoreCase("on"));

                String download = response.getAppSettings().getJoulzKb();
                if (download == null)
                    download = "";
                setDownloadEnabled(download.equalsIgnoreCase("on"));

                // Only reached on OK, so this is the same as returning ResultCode.OK.
                result = response.getResult();
            }
            else
                result = nl.nornemex.soap.settings.ResultCode.CustomerError;
        }

        return result;
    }

    /**
     * Visits every local root form template and downloads forms not yet stored for each. A failing
     * template does not stop the others. Forms already saved for other templates stay saved, and
     * only the first failure is thrown, wrapped with that template's server id. Returns true when
     * any template saved at least one new form. syncedForms gets every non-null form id the server
     * listed, including ids already stored locally.
     */
    public boolean downloadForms(ArrayList<String> syncedForms) throws WebServiceException {
        boolean updateRequired = false;
        WebServiceException accumulatedException = null;

        ArrayList<FormTemplate> templates = database.getRootFormTemplates();
        for(FormTemplate template : templates)
        {
            try {
                // The |= keeps a true from an earlier template when a later one returns false.
                updateRequired |= downloadFormsForTemplate(template, syncedForms);
            } catch (WebServiceException ex) {
                if (accumulatedException == null)
                    accumulatedException = new WebServiceException(ex.getMessage() + " - Exception occured while retrieving forms for template: " + template.getServerId(), ex);
            }
        }

        if (accumulatedException != null)
            throw accumulatedException;

        return updateRequired;
    }

    /**
     * Asks the server for the form ids of one template, then requests each id that has no local
     * root copy for this account, one call per id. One request object is reused: only the external
     * id in its single FormPutId entry changes between calls. The first per-form failure is thrown
     * after all ids are tried.
     */
    private boolean downloadFormsForTemplate(FormTemplate template, ArrayList<String> syncedForms) throws WebServiceException {

        boolean updateRequired = false;
        WebServiceException accumulatedException = null;

        String[] formIds = fetchFormIds(template.getServerId());
        // fetchFormIds returns null when the id query does not return OK. In that case nothing is
        // requested and the method returns false.
        if (formIds != null && formIds.length > 0)
        {
            AppsGetFormsRequest request = new AppsGetFormsRequest();
            GetForms getForms = new GetForms();
            request.setForms(getForms);

            getForms.setFormTemplateExternalId(template.getServerId());

            FormPutIdArray formIdArray = new FormPutIdArray();
            getForms.setFormPutIds(formIdArray);

            // This single entry is filled in and overwritten inside the loop below, so the request
            // always asks for exactly one form.
            FormPutId formPutId = new FormPutId();
            formIdArray.getFormPutIds().add(formPutId);

            for(String formId : formIds)
            {
                if (formId == null)
                    continue;

                // Added before the local lookup, so ids skipped as already present are still
                // reported to the caller.
                syncedForms.add(formId);

                // Parent number 0 restricts the lookup to root forms of this account.
                Form currentForm = database.findForm(formId, 0, account.getAccountNumber());

                if (currentForm != null)
                    continue;

                formPutId.setExternalId(formId);

                try {
                    AppsGetFormsResponse response = client.getForms(sessionToken, request);
                    if (response != null) {
                        if (response.getResult() == ResultCode.OK) {
                            // Each returned form is saved in its own transaction. An exception
                            // from saveForm skips setTransactionSuccessful, so endTransaction
                            // closes that form, with its attributes and child forms, without
                            // committing, while earlier forms stay committed.
                            if (response.getFormList().getForms().getForms().size() != 0) {
                                for (Form2 remoteForm : response.getFormList().getForms().getForms()) {
                                    database.getDatabase().beginTransaction();
                                    try {
                                        saveForm(remoteForm, 0, account.getAccountNumber(), false);
                                        database.getDatabase().setTransactionSuccessful();
                                    } finally {
                                        database.getDatabase().endTransaction();
                                    }
                                }

                                updateRequired = true;
                            }
                        }
                    }
                } catch (WebServiceException ex) {
                    // Only the first failure is kept, with the form id appended to its message.
                    // Later ids are still tried.
                    if (accumulatedException == null)
                        accumulatedException = new WebServiceException(ex.getMessage() + " - Exception occured while retrieving form: " + formId, ex);
                }
            }

            if (accumulatedException != null)
                throw accumulatedException;
        }

        return updateRequired;
    }

    /**
     * Installs the help zip named by helpFileName into a help directory under the app's external
     * files directory. The file name on its own decides whether a download is needed. A download
     * happens when that name differs from the last one recorded or when forceUpdate is set.
     * Returns true only when the download, the test extraction and the final rename all succeed.
     * It returns false when nothing changed, when the name is empty or when external storage is
     * unavailable.
     */
    public boolean updateHelpFiles(boolean forceUpdate, String helpFileName) {
        boolean updateRequired = false;
        // On Android getExternalFilesDir can return null when storage is unavailable, and then the
        // method does nothing and returns false.
        File ev = BaseApplication.getInstance().getExternalFilesDir(null);
        if (ev != null) {
            String externalDirectory = ev.toString();
            String zippedHelpDir = externalDirectory + "/zipped_help/";

            String helpDirectory = externalDirectory + "/help/";
            String unzip_to = externalDirectory + "/test";
            unzip_to = unzip_to + "/";

            // The argument is used only when the settings did not provide a value. A value of ""
            // from refreshSettings is not replaced.
            if (null==this.helpFileName)
                this.helpFileName=helpFileName;

            if (! this.helpFileName.equalsIgnoreCase("")) {
                // Keep only the last path segment of the help file location
                String localName = this.helpFileName;
                // Keeps the text after the last '/'. For example "a/b/help.zip" becomes
                // "b/help.zip", then "help.zip", and the loop stops when no slash is left.
                while (true) {
                    int idx = localName.indexOf("/");
                    if (idx == -1)
                        break;
                    localName = localName.substring(idx + 1);
                }
                String localFileName = zippedHelpDir + localName;

                // Change detection compares file names only. A new zip published under the same
                // name is fetched only with forceUpdate.
                updateRequired = !localFileName.equals(AppUtils.getLastHelpZipFilename());

                // The non-short-circuit | evaluates both booleans and gives the same result as ||
                // here.
                if (updateRequired | forceUpdate) {
                    // The zipped-help directory is emptied first, so it holds only the newest
                    // download.
                    AppUtils.deleteRecursively(new File(zippedHelpDir));
                    AppUtils.makeDirs(zippedHelpDir);
                    // From here on updateRequired reflects success, starting with the download
                    // result.
                    updateRequired = AppUtils.downloadFile(this.helpFileName, localFileName, 1500);
                    if (updateRequired)
                    {
                        AppUtils.deleteRecursively(new File(unzip_to));
                        AppUtils.makeDirs(unzip_to);

                        // Extracting into a separate test directory leaves the current help
                        // directory untouched if extraction fails. An empty returned path counts
                        // as failure.
                        String apath = AppUtils.unzip(localFileName, unzip_to, false); //Extract for test

                        updateRequired = !apath.equals("");
                        if (updateRequired)
                        {
                            AppUtils.deleteRecursively(new File(helpDirectory));
                            // The old help directory is removed and the extracted folder is
                            // renamed into its place. The rename result becomes the return value.
                            updateRequired = new File(unzip_to).renameTo(new File(helpDirectory));
                        }
                    }
                }

                // These two calls run whenever a help file name is set, whether or not anything
                // was downloaded or installed in this call.
                AppLogic.getInstance().setTemplateName(helpDirectory);

                AppUtils.setLastHelp(localFileName, "file:///" +  helpDirectory + "start.html");
            }
        }
        return updateRequired;
    }

    /**
     * Returns the external ids of the forms for one template server id, in the order the service
     * lists them. It returns null when the response is null or not OK. The array length equals the
     * number of listed ids, and an entry is null when the service sent no external id, which is
     * why callers skip null entries.
     */
    private String[] fetchFormIds(String name) throws WebServiceException {
        AppsGetFormIdList getFormIdList = new AppsGetFormIdList();
        QueryFormIdList queryFormIdList = new QueryFormIdList();
        getFormIdList.setQuery(queryFormIdList);

        queryFormIdList.setFormTemplateExternalId(name);

        GetFormIdListResponse response = client.getFormIdList(this.sessionToken, getFormIdList);

        String[] result = null;
        if (response != null) {
            if (response.getResult() == ResultCode.OK) {
                result = new String[response.getFormIdList().getFormIds().getFormIds().size()];

                int count = 0;
                for (FormId id : response.getFormIdList().getFormIds().getFormIds()) {
                    String content = id.getExternalId();
                    result[count++] = content;
                }
            }
        }

        return result;
    }

    /**
     * Stores a remote form tree under parentFormNumber. The form is inserted first, then its
     * attributes, then each child form, recursively, with the form number read after insertForm as
     * the child's parent. Only the top call receives the caller's supportsDigitalSignature. Child
     * forms are always saved with false.
     */
    public void saveForm(Form2 remoteForm, long parentFormNumber, long accountNumber, boolean supportsDigitalSignature) {

        Form form = FormMapper.createForm(remoteForm, parentFormNumber, accountNumber);
        // The flag is stored in the form's rejected field. fetchNewForms passes true, and
        // downloadFormsForTemplate passes false.
        form.setRejected(supportsDigitalSignature);
        if (!database.insertForm(form)) {
        }

        if (remoteForm.getFormAttributes() != null) {
            for (FormAttribute2 remoteFormAttribute : remoteForm.getFormAttributes().getFormAttributes()) {
                // Each attribute is linked by the local form number and also carries the remote
                // form's external id and template external id.
                FormAttribute formAttribute = FormMapper.createFormAttribute(remoteFormAttribute, form.getFormNumber(), remoteForm.getExternalId(), remoteForm.getFormTemplateExternalId());
                if (!database.insertFormAttribute(formAttribute)) {
                }
            }
        }

        if (remoteForm.getForms() != null) {
            for (Form2 childRemoteForm : remoteForm.getForms().getForms()) {
                saveForm(childRemoteForm, form.getFormNumber(), accountNumber, false);
            }
        }
    }



    /**
     * Sends the external id and timestamp of every local root form template and applies whatever
     * the service returns. If the response is OK and holds any drawing templates, lists or form
     * templates, all of them are applied in one transaction. A LogicException from processChanges
     * leaves the transaction unmarked, so none of the changes are committed. refreshAll runs in
     * the finally block whether the update succeeded or not.
     */
    public void syncTemplates() throws WebServiceException, LogicException {
        ArrayList<GetFormTemplate> templates = new ArrayList<>();

        ArrayList<FormTemplate> formTemplates = database.getRootFormTemplates();
        for(FormTemplate formTemplate : formTemplates)
        {
            GetFormTemplate template = new GetFormTemplate();
            template.setExternalId(formTemplate.getServerId());
            template.setTimeStamp(formTemplate.getTimestamp());
            templates.add(template);
        }

        AppsGetFormTemplatesRequest request = new AppsGetFormTemplatesRequest();
        GetFormTemplateArray formTemplateArray = new GetFormTemplateArray();
        formTemplateArray.setItems(templates);
        request.setFormTemplates(formTemplateArray);

        AppsGetFormTemplatesResponse response = client.getFormTemplates(this.sessionToken, request);
        if (response != null)
        {
            if (response.getResult() == ResultCode.OK)
            {
                if (hasTemplateChanges(response)) {
                    try {
                        AppLogic.getInstance().showUpdatingFormTemplates();
                        database.getDatabase().beginTransaction();
                        processChanges(response);
                        database.getDatabase().setTransactionSuccessful();
                    } finally {
                        database.getDatabase().endTransaction();
                        AppLogic.getInstance().refreshAll();
                    }
                }
            }
        }

    }

    /**
     * True when at least one of the three collections is present and non-empty. Every level is
     * null-checked because any of them may be missing from the response.
     */
    private boolean hasTemplateChanges(AppsGetFormTemplatesResponse response) {
        return (response.getFormTemplateList()!=null && response.getFormTemplateList().getDrawingTemplates()!=null && response.getFormTemplateList().getDrawingTemplates().getDrawingTemplates()!=null && response.getFormTemplateList().getDrawingTemplates().getDrawingTemplates().size()!=0)
                || (response.getFormTemplateList()!=null && response.getFormTemplateList().getLists()!=null && response.getFormTemplateList().getLists().getItems()!=null && response.getFormTemplateList().getLists().getItems().size()!=0)
                || (response.getFormTemplateList()!=null && response.getFormTemplateList().getFormTemplates()!=null && response.getFormTemplateList().getFormTemplates().getItems()!=null && response.getFormTemplateList().getFormTemplates().getItems().size()!=0);
    }

    /**
     * Applies drawing templates first, then lists, then form templates. Each group is skipped when
     * its collection is missing. Any LogicException stops the remaining work and propagates to
     * syncTemplates.
     */
    private void processChanges(AppsGetFormTemplatesResponse response) throws LogicException {
        if (response.getFormTemplateList() != null && response.getFormTemplateList().getDrawingTemplates() != null && response.getFormTemplateList().getDrawingTemplates().getDrawingTemplates() != null) {
            for (DrawingTemplate2 drawingTemplate : response.getFormTemplateList().getDrawingTemplates().getDrawingTemplates()) {
                saveDrawingTemplate(drawingTemplate);
            }
        }

        if (response.getFormTemplateList() != null && response.getFormTemplateList().getLists() != null && response.getFormTemplateList().getLists().getItems() != null) {
            for (ListDefinition listDefinition : response.getFormTemplateList().getLists().getItems()) {
                saveList(listDefinition);
            }
        }

        if (response.getFormTemplateList() != null && response.getFormTemplateList().getFormTemplates() != null && response.getFormTemplateList().getFormTemplates().getItems() != null) {
            for (FormTemplate2 formTemplate : response.getFormTemplateList().getFormTemplates().getItems()) {
                replaceFormTemplate(formTemplate);
            }
        }
    }

    /**
     * Replaces one drawing template: it deletes the stored one and its line, symbol and text
     * templates, inserts the new one, and then inserts the new children. A LogicException is
     * thrown on the first failed insert.
     */
    private void saveDrawingTemplate(DrawingTemplate2 remoteDrawingTemplate) throws LogicException {
        // Looked up before the delete, because afterwards its template number can no longer be
        // read from the database.
        DrawingTemplate oldDrawingTemplate = database.findDrawingTemplate(remoteDrawingTemplate.getExternalId());
        deleteDrawingTemplate(remoteDrawingTemplate.getExternalId());

        DrawingTemplate drawingTemplate = FormMapper.createDrawingTemplate(remoteDrawingTemplate);
        if (!database.insertDrawingTemplate(drawingTemplate))
            throw new LogicException();

        // Only when a local copy existed does updateDrawingTemplateId receive the old number and
        // then the new one, for example 5 and 12.
        if (oldDrawingTemplate != null)
            database.updateDrawingTemplateId(oldDrawingTemplate.getTemplateNumber(), drawingTemplate.getTemplateNumber());

        if (remoteDrawingTemplate.getLineTemplates() != null && remoteDrawingTemplate.getLineTemplates().getItems() != null) {
            for (LineTemplate2 remoteLineTemplate : remoteDrawingTemplate.getLineTemplates().getItems()) {
                // The drawing template's reference flag is passed down to each line template.
                LineTemplate lineTemplate = FormMapper.createLineTemplate(remoteLineTemplate, drawingTemplate.getTemplateNumber(), drawingTemplate.isReference());
                if (!database.insertLineTemplate(lineTemplate))
                    throw new LogicException();

                // Only the attribute container is null-checked here. If it is present, its item
                // list is expected to be non-null.
                if (remoteLineTemplate.getLineTemplateAttributes() != null)
                {
                    for (LineTemplateAttribute2 remoteLineTemplateAttribute : remoteLineTemplate.getLineTemplateAttributes().getItems()) {
                        LineTemplateAttribute lineTemplateAttribute = FormMapper.createLineTemplateAttribute(remoteLineTemplateAttribute, lineTemplate);
                        if (!database.insertLineTemplateAttribute(lineTemplateAttribute))
                            throw new LogicException();
                    }
                }
            }
        }

        if (remoteDrawingTemplate.getSymbolTemplates() != null && remoteDrawingTemplate.getSymbolTemplates().getItems() != null) {
            for (SymbolTemplate2 remoteSymbolTemplate : remoteDrawingTemplate.getSymbolTemplates().getItems()) {
                SymbolTemplate symbolTemplate = FormMapper.createSymbolTemplate(remoteSymbolTemplate, drawingTemplate.getTemplateNumber());
                if (!database.insertSymbolTemplate(symbolTemplate))
                    throw new LogicException();

                if (remoteSymbolTemplate.getAttributes() != null) {
                    for (SymbolTemplateAttribute2 remoteSymbolTemplateAttribute : remoteSymbolTemplate.getAttributes().getItems()) {
                        SymbolTemplateAttribute symbolTemplateAttribute = FormMapper.createSymbolTemplateAttribute(remoteSymbolTemplateAttribute, symbolTemplate);
                        if (!database.insertSymbolTemplateAttribute(symbolTemplateAttribute))
                            throw new LogicException();
                    }
                }
            }
        }

        if (remoteDrawingTemplate.getTextTemplates() != null && remoteDrawingTemplate.getTextTemplates().getItems() != null) {
            for (TextTemplate2 remoteTextTemplate : remoteDrawingTemplate.getTextTemplates().getItems()) {
                TextTemplate textTemplate = FormMapper.createTextTemplate(remoteTextTemplate, drawingTemplate.getTemplateNumber());
                if (!database.insertTextTemplate(textTemplate))
                    throw new LogicException();
            }
        }
    }

    /**
     * Deletes the child line, symbol and text templates before the drawing template itself. An
     * unknown external id does nothing.
     */
    private void deleteDrawingTemplate(String externalId) {
        DrawingTemplate drawingTemplate = database.findDrawingTemplate(externalId);
        if (drawingTemplate != null) {
            database.deleteLineTemplates(drawingTemplate.getTemplateNumber());
            database.deleteSymbolTemplates(drawingTemplate.getTemplateNumber());
            database.deleteTextTemplates(drawingTemplate.getTemplateNumber());
            database.deleteDrawingTemplate(drawingTemplate);
        }
    }

    /**
     * Upserts a list matched by name. A listId of 0 means no stored list has that name, and a new
     * row is inserted. Otherwise the stored id is copied onto the freshly mapped list, so
     * updateList overwrites that row. Either failure throws LogicException.
     */
    private void saveList(ListDefinition listDefinition) throws LogicException {
        long listId = 0;
        List currentList = database.findList(listDefinition.getName());
        if (currentList != null) {
            listId = currentList.getListId();
        }

        List list = FormMapper.createList(listDefinition);
        if (listId == 0) {
            if (!database.insertList(list))
                throw new LogicException();
        } else {
            list.setListId(listId);
            if (!database.updateList(list))
                throw new LogicException();
        }
    }

    /**
     * Saves the new version before deleting the old one. After the delete, the lookup by server id
     * in reconcileFormTemplateById can find only the new template. Existing forms are then brought
     * in line with its attributes. A template not stored before is simply saved, because no forms
     * can refer to it yet.
     */
    private void replaceFormTemplate(FormTemplate2 remoteFormTemplate) throws LogicException {
        FormTemplate currentFormTemplate = database.findFormTemplateByServerId(remoteFormTemplate.getExternalId());
        if (currentFormTemplate != null) {
            saveFormTemplate(remoteFormTemplate, 0);
            deleteFormTemplate(currentFormTemplate);
            reconcileFormTemplateById(remoteFormTemplate.getExternalId());
        } else {
            saveFormTemplate(remoteFormTemplate, 0);
        }
    }

    /**
     * Expects a stored template with this server id. A null lookup result would make
     * reconcileFormTemplate fail on its first line.
     */
    public void reconcileFormTemplateById(String formTemplateServerId) {
        FormTemplate formTemplate = database.findFormTemplateByServerId(formTemplateServerId);
        reconcileFormTemplate(formTemplate);
    }

    /**
     * Handles child templates depth-first, then aligns the attributes of every form whose template
     * server id matches this template.
     */
    private void reconcileFormTemplate(FormTemplate formTemplate) {
        ArrayList<FormTemplate> childFormTemplates = database.getFormTemplatesByParent(formTemplate.getTemplateNumber());
        for (FormTemplate childFormTemplate : childFormTemplates) {
            reconcileFormTemplate(childFormTemplate);
        }

        ArrayList<Form> forms = database.getFormsByFormTemplateServerId(formTemplate.getServerId());
        for (Form form : forms) {
            reconcileFormAttributes(form, formTemplate);
        }
    }

    /**
     * Makes a form's attributes match its template's attributes by server id. Attributes the
     * template no longer has are deleted. Template attributes the form lacks are added with their
     * default value, except Label attributes. For example, template {A, B, L as Label} and form
     * {A, C} end as form {A, B}: C is deleted, B is added and L is skipped.
     */
    private void reconcileFormAttributes(Form form2, FormTemplate formTemplate) {
        ArrayList<FormAttribute> formAttributes = database.getFormAttributes(form2.getFormNumber());
        ArrayList<FormTemplateAttribute> formTemplateAttributes = database.getFormTemplateAttributes(formTemplate.getTemplateNumber());

        HashSet<String> existingTemplateAttributes = new HashSet<>();
        for (FormTemplateAttribute attribute : formTemplateAttributes) {
            existingTemplateAttributes.add(attribute.getServerId());
        }

        // it.remove() keeps formAttributes equal to the surviving rows, so the next set includes
        // only attributes still in the database.
        Iterator<FormAttribute> it = formAttributes.iterator();
        while (it.hasNext()) {
            FormAttribute formAttribute = it.next();
            if (!existingTemplateAttributes.contains(formAttribute.getServerId())) {
                database.deleteFormAttribute(formAttribute);
                it.remove();
            }
        }

        HashSet<String> existingAttributes = new HashSet<>();
        for (FormAttribute attribute : formAttributes) {
            existingAttributes.add(attribute.getServerId());
        }

        for (FormTemplateAttribute attribute : formTemplateAttributes) {
            // Labels get no form attribute. A form attribute whose server id matches a label is
            // still kept by the deletion pass above.
            if (attribute.getDataType() == AttributeType.Label)
                continue;

            if (!existingAttributes.contains(attribute.getServerId())) {
                FormAttribute formAttribute = new FormAttribute();
                formAttribute.setFormId(form2.getFormNumber());
                formAttribute.setServerId(attribute.getServerId());
                formAttribute.setValue(attribute.getDefaultValue());
                database.insertFormAttribute(formAttribute);
            }
        }
    }

    /**
     * Recursively deletes child templates first, then this template's attributes, then the
     * template. Forms are not touched here.
     */
    private void deleteFormTemplate(FormTemplate formTemplate) {
        ArrayList<FormTemplate> childFormTemplates = database.getFormTemplatesByParent(formTemplate.getTemplateNumber());
        for (FormTemplate childFormTemplate : childFormTemplates) {
            deleteFormTemplate(childFormTemplate);
        }

        database.deleteFormTemplateAttributes(formTemplate.getTemplateNumber());
        database.deleteFormTemplate(formTemplate);
    }

    /**
     * Inserts a form template under parentFormTemplateNumber, which is 0 for a root, then its
     * attributes, then each child template with this template's number as parent. A failed
     * attribute insert throws LogicException, and the failure aborts the enclosing transaction
     * when one is open.
     */
    public void saveFormTemplate(FormTemplate2 remoteFormTemplate, long parentFormTemplateNumber) throws LogicException {
        FormTemplate formTemplate = FormMapper.createFormTemplate(remoteFormTemplate, parentFormTemplateNumber);
        if (!database.insertFormTemplate(formTemplate)) {
        }

        if (remoteFormTemplate.getFormTemplateAttributes() != null && remoteFormTemplate.getFormTemplateAttributes().getItems() != null) {
            for (FormTemplateAttribute2 remoteTemplateAttribute : remoteFormTemplate.getFormTemplateAttributes().getItems()) {
                FormTemplateAttribute formTemplateAttribute = FormMapper.createFormTemplateAttribute(remoteTemplateAttribute, formTemplate.getTemplateNumber());
                if (!database.insertFormTemplateAttribute(formTemplateAttribute))
                    throw new LogicException();
            }
        }

        if (remoteFormTemplate.getFormTemplates() != null && remoteFormTemplate.getFormTemplates().getItems()!=null) {
            for (FormTemplate2 childRemoteFormTemplate : remoteFormTemplate.getFormTemplates().getItems()) {
                saveFormTemplate(childRemoteFormTemplate, formTemplate.getTemplateNumber());
            }
        }
    }

    /**
     * Collects the distinct non-empty Klic numbers stored in form attributes. It then refreshes
     * settings to obtain klicUrl and logs in to the Klic service. It asks for each number's
     * current delivery number and downloads only the numbers whose delivery number differs from
     * the local sequence number or that have no local record. Only the first download failure is
     * thrown, after all numbers are tried.
     */
    public void syncKlics() throws WebServiceException {
        ArrayList<FormAttribute> attributes = database.getKlicNummerAttributes();
        HashSet<String> modifiedAttributes = new HashSet<>();
        for (FormAttribute attribute : attributes) {
            if (attribute.getValue() != null && attribute.getValue().length() > 0) {
                modifiedAttributes.add(attribute.getValue());
            }
        }
        
        // The settings result is not checked. A failed login in loginKlicClient throws before any
        // Klic is requested.
        refreshSettings();
        loginKlicClient();

        ArrayList<Klic2> remoteKlics = buildKlicList(modifiedAttributes.toArray(new String[modifiedAttributes.size()]));
        if (remoteKlics != null) {
            ArrayList<String> klicNummerList = new ArrayList<>();
            Iterator<Klic2> it = remoteKlics.iterator();
            while (it.hasNext()) {
                Klic2 remoteKlic = it.next();
                if (!modifiedAttributes.contains(remoteKlic.getKlicNumber())) {
                    it.remove();
                    continue;
                }
                klicNummerList.add(remoteKlic.getKlicNumber());
            }

            ArrayList<Klic> localKlics = database.getKlicsByIds(klicNummerList);
            // Local records are keyed by Klic id, which holds the Klic number.
            HashMap<String, Klic> local = new HashMap<>();
            for (Klic klic : localKlics)
                local.put(klic.getKlicId(), klic);

            it = remoteKlics.iterator();
            while (it.hasNext()) {
                Klic2 remoteKlic = it.next();
                Klic localKlic = local.get(remoteKlic.getKlicNumber());
                // For example, a local sequence number of 3 against a remote delivery number of 3
                // is dropped as current. A remote 4 stays and is downloaded. A number without a
                // local record always stays.
                if (localKlic != null && localKlic.getSequenceNr() == remoteKlic.getLeveringsnummer()) {
                    it.remove();
                }
            }

            WebServiceException accumulatedException = null;

            for (Klic2 remoteKlic : remoteKlics) {
                try {
                    Klic localKlic = local.get(remoteKlic.getKlicNumber());
                    downloadKlic(remoteKlic, localKlic);
                } catch (WebServiceException ex) {
                    if (accumulatedException == null)
                        accumulatedException = new WebServiceException(ex.getMessage() + " - Exception occured while retrieving KLIC: " + remoteKlic.getKlicNumber(), ex);
                }
            }

            if (accumulatedException != null)
                throw accumulatedException;
        }
    }

    /**
     * Builds one entry per Klic number. Each entry's delivery number is taken from the first
     * result of a list query, and it stays 1 when the query returns no result or throws
     * WebServiceException.
     */
    private ArrayList<Klic2> buildKlicList(String[] klicNumbers) {
        ArrayList<Klic2> remoteKlics = new ArrayList<>();
        for (String klicNumber : klicNumbers) {
            Klic2 remoteKlic = new Klic2();
            remoteKlic.setKlicNumber(klicNumber);
            remoteKlic.setLeveringsnummer(1);

            ListKlicMultiScale listKlicRequest = new ListKlicMultiScale();
            // The number is escaped because it is placed inside a double-quoted attribute of the
            // query.
            listKlicRequest.setXmlQuery("<query gebruiker=\"\" klicNummer=\"" + escapeXml(klicNumber) + "\"></query>");

            try {
                ListKlicMultiScaleResponse response = klicClient.listKlicMultiScale(klicSession, listKlicRequest);
                if (response.getXml().getKlics().size() > 0) {
                    Klic2 klic = response.getXml().getKlics().get(0);
                    remoteKlic.setLeveringsnummer(klic.getLeveringsnummer());
                }
            } catch (WebServiceException ex) {
                // the default delivery number is kept when the query fails
            }

            remoteKlics.add(remoteKlic);
        }
        return remoteKlics;
    }

    /**
     * Requests the zip for one Klic number. On OK with a zip path, it copies the zip into the Klic
     * zip directory and deletes the returned file. It then updates the existing record with the
     * new sequence number and path, or inserts a new one. If the copy fails, nothing is recorded,
     * so the sequence number stays unchanged and the next sync tries again.
     */
    private void downloadKlic(Klic2 remoteKlic, Klic localKlic) throws WebServiceException {

        KlicMultiScale getKlicRequest = new KlicMultiScale();
        // This attribute uses single quotes, which is why escapeXml also replaces the apostrophe.
        getKlicRequest.setKlic("<get Klic='Klicmeldingen'><Klic klicnummer='" + escapeXml(remoteKlic.getKlicNumber()) + "'/></get>");
        getKlicRequest.setUser("");

        KlicMultiScaleResponse response = klicClient.getKlicMultiScale(klicSession, getKlicRequest);
        if (response != null) {
            if (response.getResult() == nl.nornemex.klic.soap.ResultCode.OK) {
                if (response.getZip() != null) {
                    String zipName = AppUtils.zipFileName(remoteKlic);
                    String zipLocation = AppUtils.getZipDir(remoteKlic);
                    if (AppUtils.copyFile(response.getZip(), zipLocation, zipName))
                    {
                        File fTemp = new File(response.getZip());
                        AppUtils.deleteRecursively(fTemp);
                        String lZipLocation = zipLocation + zipName;
                        if (localKlic != null) {
                            localKlic.setSequenceNr(remoteKlic.getLeveringsnummer());
                            String prevFileName = localKlic.getZipFilename();
                            localKlic.setZipFilename(lZipLocation);
                            database.updateKlic(localKlic);
                            // The previous zip is deleted only after the record points to the new
                            // file.
                            AppUtils.deleteRecursively(new File(prevFileName));
                        } else {
                            localKlic = new Klic();
                            localKlic.setKlicId(remoteKlic.getKlicNumber());
                            localKlic.setSequenceNr(remoteKlic.getLeveringsnummer());
                            localKlic.setZipFilename(lZipLocation);
                            // A newly inserted record gets the current time as its last-used
                            // moment.
                            localKlic.setLastUsed(new Date());
                            database.insertKlic(localKlic);
                        }
                    }
                }
            }
        }
    }

    /**
     * "&" must be replaced first. Otherwise the entities produced by the later replacements would
     * be escaped again: "<" would become "&lt;" and then "&amp;lt;". A null value is returned
     * unchanged.
     */
    private static String escapeXml(String value) {
        if (value == null)
            return null;
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /********************************************************************************
     * Upload forms                                                                 *
     ********************************************************************************/

    public boolean uploadForms() throws WebServiceException {
        // Uploads every form in the Uploadable state and marks each accepted one as Uploaded. Each
        // form is sent with an instance logged in as the form's owner: this instance for its own
        // account, or a new one with refreshed settings and its own login for any other account.
        // The choice is reused while consecutive forms share an account. Login failures for
        // another account propagate at once. Upload WebServiceExceptions are collected and only
        // the first is thrown at the end.
        boolean updateRequired = false;

        WebServiceException accumulatedException = null;

        FormSync formSync = null;
        Account ownerAccount = null;

        ArrayList<Form> forms = database.getFormsByState(FormState.Uploadable);
        for(Form form : forms)
        {
            // ownerAccount is null only on the first form, which forces an owner to be chosen.
            if (ownerAccount == null || ownerAccount.getAccountNumber() != form.getAccountId()) {
                if (form.getAccountId() == account.getAccountNumber()) {
                    ownerAccount = account;
                    formSync = this;
                } else {
                    ownerAccount = database.getAccount(form.getAccountId());
                    formSync = new FormSync(ownerAccount);
                    // The settings result is not checked. loginClient throws if the login is
                    // refused.
                    formSync.refreshSettings();
                    formSync.loginClient();
                }
            }

            try {
                if (formSync.uploadForm(form)) {
                    form.setOverallState(FormState.Uploaded);
                    database.updateForm(form);
                    updateRequired = true;
                }
            }
            catch(NullPointerException ex) {
                // A NullPointerException during the upload marks the form as not to be uploaded
                // and as rejected, saves that, and rethrows. This ends the loop, so later forms
                // are not tried.
                form.setOverallState(FormState.CompleteDoNottUpload);
                form.setRejected(true);
                database.updateForm(form);
                throw ex;
            } catch (WebServiceException ex) {
                // Only the first upload failure is kept, with the form's server id. Later forms
                // are still uploaded.
                if (accumulatedException == null)
                    accumulatedException = new WebServiceException(ex.getMessage() + " - Exception occured while uploading form: " + form.getServerId(), ex);
            }
        }

        if (accumulatedException != null)
            throw accumulatedException;

        return updateRequired;
    }

    /**
     * Sends one form, with its attributes and child forms, in a single request. Returns true only
     * for ResultCode.OK. On ResultCode.Error the last error is requested, but its response is not
     * used.
     */
    private boolean uploadForm(Form form) throws WebServiceException {
        AppsPutFormsRequest request = new AppsPutFormsRequest();
        FormList formList = new FormList();
        FormArray formArray = new FormArray();
        Form2 remoteForm = buildFormMessage(form);
        formArray.getForms().add(remoteForm);
        formList.setForms(formArray);
        request.setFormList(formList);

        AppsPutFormsResponse response = client.putForms(this.sessionToken, request);

        if (response.getResult() == ResultCode.Error) {
            GetLastError getLastError = new GetLastError();
            client.getLastError(sessionToken, getLastError);
        }

        return response.getResult() == ResultCode.OK;
    }

    /**
     * Converts a local form into the remote message, recursively. Attributes are read from the
     * database, and child forms are those whose parent is this form and whose account is this
     * instance's account. The child collection is set only when children exist, and stays unset
     * otherwise.
     */
    private Form2 buildFormMessage(Form form) {
        Form2 remoteForm = FormMapper.toApiForm(form);

        FormAttributeArray formAttributeArray = new FormAttributeArray();
        formAttributeArray.setFormAttributes(new ArrayList<FormAttribute2>());
        remoteForm.setFormAttributes(formAttributeArray);

        ArrayList<FormAttribute> attributes = database.getFormAttributes(form.getFormNumber());
        for (FormAttribute attribute : attributes) {
            FormAttribute2 remoteFormAttribute = FormMapper.toApiFormAttribute(attribute);
            remoteForm.getFormAttributes().getFormAttributes().add(remoteFormAttribute);
        }

        ArrayList<Form> childForms = database.getFormsByParentAndAccount(form.getFormNumber(), account.getAccountNumber());
        if (childForms != null && childForms.size() != 0) {
            FormArray childFormArray = new FormArray();
            childFormArray.setForms(new ArrayList<Form2>());
            remoteForm.setForms(childFormArray);

            for (Form childForm : childForms) {
                Form2 remoteChildForm = buildFormMessage(childForm);
                remoteForm.getForms().getForms().add(remoteChildForm);
            }
        }

        return remoteForm;
    }

    /**
     * Fetches the forms the service sends back and replaces each local root copy with the received
     * version, saved with the signature flag set. Each form is handled in its own transaction.
     * Returns true when the service returned at least one form. Unlike the other calls, this
     * response reports its outcome through getStatus.
     */
    public boolean fetchNewForms(ArrayList<String> rememberNewForms) throws WebServiceException {
        boolean updateRequired = false;
        GetFormsStatusBack getFormsStatusBack = new GetFormsStatusBack();
        GetFormsStatusBackResponse response = client.getFormsStatusBack(this.sessionToken, getFormsStatusBack);
        if (response != null) {
            if (response.getStatus() == ResultCode.OK) {
                if (response.getFormList().getForms().getForms().size() != 0) {
                    for (Form2 form2 : response.getFormList().getForms().getForms()) {
                        database.getDatabase().beginTransaction();
                        try {
                            // The old local copy is deleted in the same transaction as the new
                            // save, so a failed save leaves the old copy in place.
                            removeForm(form2.getExternalId());

                            // The id is recorded before the save, so it is added even when the
                            // save then fails.
                            rememberNewForms.add(form2.getExternalId());
                            saveForm(form2, 0, account.getAccountNumber(), true);
                            database.getDatabase().setTransactionSuccessful();
                        } finally {
                            database.getDatabase().endTransaction();
                        }
                    }

                    updateRequired = true;
                }
            }
        }

        return updateRequired;
    }

    /**
     * Looks up the root form, parent 0, with this external id for this account and passes the
     * lookup result straight to deleteForm.
     */
    public void removeForm(String formId) {
        Form currentForm = database.findForm(formId, 0, account.getAccountNumber());
        database.deleteForm(currentForm, account.getAccountNumber());
    }
}
