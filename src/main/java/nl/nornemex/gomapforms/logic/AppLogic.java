/*
 * Central singleton that ties together navigation, the logged-in session, the form lists and
 * server synchronisation. Construction opens the FormDao, runs two one-time database repairs
 * guarded by AppUtils flags, and registers itself on an Otto bus that may be posted to from any
 * thread. Per-session values such as the user, the account, the selected and listed forms and the
 * drawing flag live in a SyncState object that is replaced on a user switch or reset. List
 * rebuilds and sync jobs are queued through the intent services and report back as bus events. A
 * shared syncCount tracks overlapping sync jobs, and saveCurrentForm and showUpdatingFormTemplates
 * coordinate through the ready flag and this object's monitor.
 */
package nl.nornemex.gomapforms.logic;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.app.NotificationCompat;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.ThreadEnforcer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import nl.nornemex.soap.settings.ResultCode;
import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.Account;
import nl.nornemex.db.types.DrawingTemplate;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.FormTemplate;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.db.types.User;
import nl.nornemex.draw.DrawingModel;
import nl.nornemex.freedrawing.editor.StyleCache;
import nl.nornemex.freedrawing.api.Constants;
import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.BaseActivity2;
import nl.nornemex.gomapforms.activities.FormDetails;
import nl.nornemex.gomapforms.common.AlertBuilder;
import nl.nornemex.gomapforms.common.AlertType;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.gomapforms.logic.errors.LogicException;
import nl.nornemex.webservice.WebServiceException;

public class AppLogic {

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    static AppLogic instance = null;

    /**
     * All per-login state. setUser and resetState replace the whole object, so callers must
     * re-read it rather than keep a reference to an old one; the refresh methods rely on this to
     * drop results that belong to a previous session.
     */
    SyncState state = new SyncState(this);

    /**
     * Cleared by openForm while a form is being edited and set back by saveCurrentForm, which also
     * calls notify; showUpdatingFormTemplates waits on it.
     */
    private boolean ready = true;
    private ScreenHistory navigator = new ScreenHistory(this);
    private String helpText = "";
    /**
     * Set by openSketch so that the next closeSketch skips saving the drawing; closeSketch always
     * clears it again.
     */
    private boolean skipSketchUpdate = false;
    private Bitmap thumbnail;

    /**
     * Set by syncAll and passed to updateHelpFiles on the next successful template sync, which
     * then clears it.
     */
    private boolean forceSync;
    private DrawingModel drawingCache;
    /**
     * Number of sync jobs currently running. It is changed only through the synchronized beginSync
     * and endSync.
     */
    private int syncCount = 0;

    /**
     * Guards registerConnectivity and unregisterConnectivity so the receiver is registered at most
     * once. Android rejects unregistering a receiver that is not registered.
     */
    private boolean connectivityReceiverRegistered = false;
    private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);
    /**
     * Cached result of database.listUsers. It is nulled after logins and account changes so that
     * getUsers reloads it.
     */
    private ArrayList userList;

    /**
     * The flag lives in state, so a new SyncState resets it. While it is false, updateDrawingState
     * and closeSketch write drawings back.
     */
    public void setDrawingEnabled(boolean b) {
        state.flagged = b;
    }

    public boolean isDrawingEnabled() {
        return state.flagged;
    }


    /**
     * The first call also touches the SketchLogic, SketchBuilder, SketchDeleter and SketchSaver
     * singletons, so all of them exist once this returns.
     */
    public static AppLogic getInstance() {
		if (instance == null) {
			instance = new AppLogic();

			SketchLogic.getInstance();
            SketchBuilder.getInstance();
            SketchDeleter.getInstance();
            SketchSaver.getInstance();
		}
		return instance;
	}

	BaseApplication app = BaseApplication.getInstance();

	private Resources resources = BaseApplication.getInstance().getResources();

	/**
	 * Field initialisers run before the constructor body, so app and database are already set when
	 * the constructor calls database.open().
	 */
	FormDao database = FormDao.getInstance(app);

    private Bus eventBus;

	/**
	 * fixFormStatuses runs before assignMissingUuids: the first clears only images whose files are
	 * gone, and the second then clears all images of forms without a server id. Both repairs run
	 * before the bus exists and post no events.
	 */
	private AppLogic() {
		database.open();
		fixFormStatuses();
		assignMissingUuids();
        eventBus = new Bus(ThreadEnforcer.ANY);
        // Registering this object lets Otto call the @Produce method for every new subscriber, so
        // each one receives the current sync state at once.
        eventBus.register(this);
	}

	/*
	 *	One-time repair: forms without a title get a new UUID, their images
	 *	are cleared and the form and its root are marked as invalid.
	 */
	private void assignMissingUuids() {
		// Runs only until AppUtils records that the repair has been done.
		if (!AppUtils.getRepairMissingServerIdsOnForms()) {
			List allforms = database.listForms();
			for (Form form : (List<Form>) allforms) {
				// Only forms whose server id is null or empty are changed here.
				if (form.getServerId() == null || form.getServerId().length() == 0) {

					// Forms whose parent chain cannot be resolved in allforms get a null root and
					// are left untouched, as are forms whose root is already Uploaded.
					Form parent = findRootForm(form, allforms);
					if (parent != null) {
						if (parent.getOverallState() == FormState.Uploaded)
							continue;

						// With removeAll true, every image value is cleared whether or not its
						// file still exists.
						clearImageAttributes(form, true);

						form.setServerId(UUID.randomUUID().toString());
						form.setState(FormState.ValidationError);
						parent.setOverallState(FormState.ValidationError);
						database.updateForm(form);
						database.updateForm(parent);
					}

				}
			}
			// The flag is recorded after the loop even when no form needed a change, so the repair
			// never runs again.
			AppUtils.setRepairMissingServerIdsOnForms();
		}
	}

	/*
	 *	One-time repair: image attributes whose files are missing are cleared
	 *	and the form and its root are marked as invalid.
	 */
	private void fixFormStatuses() {
		if (!AppUtils.getRepairPotentialCrashesDueToAbsentImageFiles()) {
			List allforms = database.listForms();
			for (Form form : (List<Form>) allforms) {

				Form parent = findRootForm(form, allforms);
				// The same root rules apply as in assignMissingUuids: forms without a resolvable
				// root, or with an Uploaded root, are skipped.
				if (parent == null || parent.getOverallState() == FormState.Uploaded)
					continue;

				// States change only when at least one image attribute pointed at a missing file.
				if (clearImageAttributes(form, false) > 0) {
					form.setState(FormState.ValidationError);
					parent.setOverallState(FormState.ValidationError);
					database.updateForm(form);
					database.updateForm(parent);
				}

			}
			AppUtils.setRepairPotentialCrashesDueToAbsentImageFiles();
		}
	}

	/**
	 * Returns the number of image attributes it cleared and saved. For example, a form with two
	 * image values, one of whose files is missing, gives 1 with removeAll false and 2 with
	 * removeAll true.
	 */
	private int clearImageAttributes(Form form, boolean removeAll) {
		int count = 0;
		List<FormAttribute> attrs = database.getFormAttributes(form.getFormNumber());
		for (FormAttribute attr : attrs) {
			// A value with this prefix holds a file path after it, for example
			// "GMFIMAGE:/data/a.jpg" yields the path "/data/a.jpg".
			if (attr.getValue().startsWith("GMFIMAGE:")) {
				String filename = attr.getValue().substring("GMFIMAGE:".length());
				File file = new File(filename);
				if (removeAll || !file.exists()) {
					// The value is cleared to an empty string, which also stops it matching the
					// prefix on a later pass.
					attr.setValue("");
					database.updateFormAttribute(attr);
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Follows parentId links recursively through the given list; a parentId of 0 marks a root.
	 * Example: form 7 has parent 3 and form 3 has parent 0, so the method returns form 3. It
	 * returns null for a null form or when a parent is missing from the list.
	 */
	private Form findRootForm(Form targetForm, List allforms) {
		if (targetForm == null)
			return null;
		if (targetForm.getParentId() == 0)
			return targetForm;
		for (Form checkForm : (List<Form>) allforms)
			if (checkForm.getFormNumber() == targetForm.getParentId())
				return findRootForm(checkForm, allforms);
		return null;
	}

	/**
	 * Returns the form that owns the list the current form was picked from, as recorded by
	 * setSelectedForm.
	 */
	public nl.nornemex.gomapforms.logic.FormLogic getCurrentParent() {
		return state.uploadForm;
	}

	public FormLogic getCurrentForm() {
		return state.selectedForm;
	}


    /**
     * The flag picks one of two parallel list sets. False uses activeForm and archivedParentForms,
     * true uses parentForm and archivedChildForms. Only a different form clears the cached
     * displayed list and queues its rebuild; passing the same form again does nothing.
     */
    public synchronized void setFormList(FormLogic form, boolean uploadForm) {

        if (!uploadForm) {
            if (state.activeForm != form) {
                state.archivedParentForms = null;
                state.activeForm = form;
                LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveChildFormList, true);
            }
        } else {

            if (state.parentForm != form) {
                state.archivedChildForms = null;
                state.parentForm = form;
                LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedChildFormList, true);
            }

        }

    }

    /**
     * Kept in state, so the query is lost whenever a new SyncState replaces it.
     */
    public synchronized void setSearchQuery(String query) {
        state.label = query;
    }

    public String getSearchQuery() {
        return state.label;
    }
    public FormLogic getFormList(boolean uploadForm) {
        return !uploadForm ? state.activeForm : state.parentForm;
    }

    public User getUser() {
        return state.ownerUser;
    }

    /**
     * Switching from one logged-in user to another discards the whole SyncState, so no forms or
     * account of the previous user survive. On the first login, when ownerUser is null, the
     * existing state is kept and only the owner is set.
     */
    private void setUser(User user) {
        if (state.ownerUser != null && user != state.ownerUser) {
            state = new SyncState(this);
            state.ownerUser = user;
        }
        if (user != state.ownerUser) {
            state.ownerUser = user;
        }
    }

    public void setAccount(Account m) {
        state.account = m;
    }

    public Account getAccount() {
        return state.account;
    }

    public void setTemplateName(String i_templateName) {
        state.message = i_templateName;
    }

    public Bus getEventBus() {
		return eventBus;
    }

    /**
     * False returns the selection from the archivedParentForms list, true the one from
     * archivedChildForms.
     */
    public FormLogic getSelectedForm(boolean uploadForm) {
        return !uploadForm ? state.archivedForm : state.childForm;
    }

    /**
     * ready is cleared after navigating, so a template update in showUpdatingFormTemplates waits
     * until saveCurrentForm has stored this form.
     */
    public void openForm(FormLogic m, boolean uploadForm) {

        getInstance().setHelpText("");
        setSelectedForm(m, uploadForm);
        navigateTo(Screen.FormEditor, false, null);
        ready = false;

    }

    /**
     * Records the chosen form for the given side, copies that side's list owner into uploadForm
     * and makes the chosen form current. saveCurrentForm saves only forms chosen with uploadForm
     * false, because it requires selectedForm to be archivedForm.
     */
    public synchronized void setSelectedForm(FormLogic m, boolean uploadForm) {
        if (!uploadForm) {
            state.archivedForm = m;
            state.uploadForm = state.activeForm;
            state.selectedForm = state.archivedForm;
        } else {
            state.childForm = m;
            state.uploadForm = state.parentForm;
            state.selectedForm = state.childForm;
        }

    }

    /**
     * Validates each active field. One non-empty validation message makes the form
     * ValidationError, otherwise it becomes Complete. Inactive fields are ignored, nothing happens
     * without a current form, and the state changes only in memory until saveCurrentForm writes
     * it.
     */
    public void updateFormStatus() {
        boolean flag;

        FormLogic form = getInstance().getCurrentForm();

        if (form != null) {
            flag = true;
            for (FormField field : (ArrayList<FormField>) form.getAttributes()) {
                if (field.isActive()) {
                    field.validateBounds();
                    field.validateSketch();
                    if (!field.isValidationMessageEmpty()) {
                        flag = false;
                    }
                }
            }
            if (flag)
                form.getForm().setState(FormState.Complete);
            else
                form.getForm().setState(FormState.ValidationError);
        }

    }

    /**
     * With uploadForm false the status is ignored and activeParentForms is returned. With true,
     * the Uploadable ordinal gives activeChildForms (filled by refreshUploadableParents), the
     * Uploaded ordinal gives uploadableForms (filled by refreshUploadedParents), and any other
     * status gives null.
     */
    public ArrayList getFormsByStatus(boolean uploadForm, int status) {
        return !uploadForm ? state.activeParentForms : ((status == FormState.Uploadable.ordinal())
                ? state.activeChildForms
                : (status == FormState.Uploaded.ordinal())
                ? state.uploadableForms
                : null);
    }

    public ArrayList getDisplayedForms(boolean uploadForm) {
        return !uploadForm ? state.archivedParentForms : state.archivedChildForms;
    }

    /**
     * Adds all direct children of parentId for account j first, then recurses into each child, so
     * a form's descendants follow all of its siblings. Example: parent P has children A and B, and
     * A has A1, which gives the order A, B, A1.
     */
    private void collectChildForms(long parentId, long j, FormLogic parent, ArrayList arrayList) {
        ArrayList<Form> formsByParentAndAccount = database.getFormsByParentAndAccount(parentId, j);

        for (Form form : formsByParentAndAccount)
            arrayList.add(new FormLogic(form, false));

        for (Form form : formsByParentAndAccount)
            collectChildForms(form.getFormNumber(), j, parent, arrayList);

    }

    /**
     * The user is inserted first so that its id can be read for the account; a failed insert
     * throws InternalError. The caches are then cleared and the back stack is replaced by the
     * login screen.
     */
    public void createUserAccount(User user, Account account) {
        if (!database.insertUser(user))
            throw new InternalError("Error creating a new user");
        account.setUserId(user.getUserId());
        if (!database.insertAccount(account))
            throw new InternalError("Error creating a new account");
        userList = null;
        state.uploadableChildForms = null;
        navigateTo(Screen.Login, true, null);
    }

    /**
     * Inserts a new account for an existing user rather than updating one, and makes it the
     * default account name for the next login.
     */
    public void updateUserAccount(User user, Account account) {
        account.setUserId(user.getUserId());
        if (!database.insertAccount(account))
            throw new InternalError("Error creating a new account");
        userList = null;
        state.uploadableChildForms = null;
        AppUtils.setDefaultAccountName(account.getName());
        navigateTo(Screen.Login, true, null);
    }

    /**
     * Otto calls this for every new subscriber, and the sync methods post its result directly. The
     * value is true while at least one sync job is running.
     */
    @Produce
    public synchronized BooleanValue createEvtServerSynchronizationWithCurrentState() {
        return new BooleanValue(syncCount != 0);
    }

	/**
	 * Returns true only on the step from 0 to 1. Example: two overlapping syncs give counts 1
	 * (true) and 2 (false); ending them gives 1 (false) and 0 (true), so the state event is posted
	 * once at the start and once at the end.
	 */
	private synchronized boolean beginSync() {
		syncCount++;
		return syncCount == 1 ? true : false;
	}

	private synchronized boolean endSync() {
		syncCount--;
		return syncCount == 0 ? true : false;
	}

	/**
	 * Queues four sync jobs for the account on the communication intent service: templates, forms,
	 * KLICs and uploadable forms.
	 */
	void startSyncServices(Account account) {
		LogicAPICommunicationIntentService.startCommand(SyncAction.SyncFormTemplates, account);
		LogicAPICommunicationIntentService.startCommand(SyncAction.SyncForms, account);
		LogicAPICommunicationIntentService.startCommand(SyncAction.SyncKlics, account);
		LogicAPICommunicationIntentService.startCommand(SyncAction.SyncUploadableForms, account);

	}

	/**
	 * forceSync is set before the jobs are queued, so the template job passes true to
	 * updateHelpFiles.
	 */
	public void syncAll() {
		this.forceSync = true;
		startSyncServices(getAccount());
	}

	public boolean isNameAvailable(String name) {
		return database.findUserByName(name) == null;
	}

    /**
     * Returns the cached editingUser if there is one. Otherwise it loads the users, picks the only
     * user automatically, or picks the user whose name matches the stored default. It returns null
     * when there are no users or none matches. getUsers clears the cache when it reloads.
     */
    public User getSelectedUser() {
            if (this.state.editingUser != null) {
                return this.state.editingUser;
            }
            if (this.userList == null) {
                getUsers();
            }
            if (this.userList == null || this.userList.size() <= 0) {
                return null;
            }
            if (this.userList.size() == 1) {
                this.state.editingUser = (User) this.userList.get(0);
                return this.state.editingUser;
            }
            String defaultUserName = AppUtils.getDefaultUserName();
            Iterator it = this.userList.iterator();
            while (it.hasNext()) {
                User user = (User) it.next();
                if (user.getUsername().equals(defaultUserName)) {
                    this.state.editingUser = user;
                    return this.state.editingUser;
                }
            }
            return null;
        }

    public ArrayList getUsers() {
        if (userList == null) {
            userList = database.listUsers();
            state.editingUser = null;
        }
        return userList;
    }

    /**
     * Caches the accounts of one user in state.uploadableChildForms, with state.user as the key.
     * The key is compared by identity, so a different User object for the same user reloads from
     * the database.
     */
    public ArrayList getAccounts(User user) {
            if (this.state.user == user && this.state.uploadableChildForms != null) {
                return this.state.uploadableChildForms;
            }
            this.state.uploadableChildForms = this.database.getAccountsByUser(user.getUserId());
            this.state.user = user;
            return this.state.uploadableChildForms;
        }

    /**
     * Returns null unless user is the same object as getSelectedUser. A single account is picked
     * automatically; otherwise the account whose name matches the stored default is used, or null
     * if none matches.
     */
    public Account getSelectedAccount(User user) {
            if (user != getSelectedUser()) {
                return null;
            }
            ArrayList accounts = getAccounts(user);
            if (accounts == null || accounts.size() <= 0) {
                return null;
            }
            if (accounts.size() == 1) {
                return (Account) accounts.get(0);
            }
            String s = AppUtils.getDefaultAccountName();
            Iterator it = accounts.iterator();
            while (it.hasNext()) {
                Account account = (Account) it.next();
                if (account.getName().equals(s)) {
                    return account;
                }
            }
            return null;
        }

    /**
     * Fails on any null argument or a password mismatch. setUser must come before setAccount,
     * because setUser may replace the whole state and would then drop an account set earlier.
     * After that the method stores the defaults, clears the caches, queues the syncs and list
     * rebuilds, and opens the form overview.
     */
    public boolean login(User user, Account account, String credential) {
        if (user == null || account == null || credential == null || !user.getPassword().equals(credential)) {
            return false;
        }
        setUser(user);
        setAccount(account);
        AppUtils.setDefaultUserName(user.getUsername());
        AppUtils.setDefaultAccountName(account.getName());
        userList = null;
        state.uploadableChildForms = null;
        startSyncServices(account);
        LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveParentFormList, true);
        LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedParentFormList, true);
        navigateTo(Screen.FormOverView, false, null);
        // The argument joins the account's GMF user name and company name with '!'; resetState
        // passes an empty string to the same call.
        com.a.a.a_2.a(account.getGmfUserName() + "!" + account.getGwsCompanyName());
        return true;
    }

    /**
     * Wraps each Form in a FormLogic and sorts the result with ApiFormComparator. A wrapper with
     * the same server id as the old activeForm (or parentForm when bUseCurrent is true) becomes
     * the new selection, so the selection survives a rebuild that creates new objects.
     */
    private ArrayList buildFormList(Account sa, ArrayList arrayList, boolean bUseCurrent) {
        String currentUUID;

        if (!bUseCurrent) {
            if (state.activeForm != null)
                currentUUID = state.activeForm.getForm().getServerId();
            else
                currentUUID = null;
        } else {
            if (state.parentForm != null)
                currentUUID = state.parentForm.getForm().getServerId();
            else
                currentUUID = null;
        }

       ArrayList result = new ArrayList();
        for (final Form currForm : (ArrayList<Form>) arrayList) {
            FormLogic item = new FormLogic(currForm, true);
            result.add(item);

            if (!bUseCurrent) {
                // equals is called on the item's id, so a null currentUUID matches nothing and
                // leaves the selection unchanged.
                if (item.getForm().getServerId().equals(currentUUID)) {
                    state.activeForm = item;
                }
            } else {
                if (item.getForm().getServerId().equals(currentUUID)) {
                    state.parentForm = item;
                }
            }
        }

        Collections.sort(result, new ApiFormComparator());
        return result;
    }

    /**
     * Builds the pending root forms (parent 0) of the current account. The account is captured
     * first, and the list is published only if state.account is still that account; a logout or
     * user switch during the query replaces state, and the stale result is then dropped.
     * ReservedMarkerFour tells subscribers that a root list changed.
     */
    public void refreshActiveParents() {
        Account sa = state.account;
        if (sa != null) {
            ArrayList arrayList = database.getPendingForms(0, sa.getAccountNumber());
            ArrayList formList = buildFormList(sa, arrayList, false);
            if (state.account == sa) {
                state.activeParentForms = formList;
                eventBus.post(new ReservedMarkerFour());
            }
        }
    }

    /**
     * Same capture-and-publish pattern as refreshActiveParents, but for uploadable root forms,
     * which are stored in activeChildForms.
     */
    public void refreshUploadableParents() {
            Account sa = state.account;
            if (sa != null) {
                ArrayList result = buildFormList(sa, database.getUploadableForms(0, sa.getAccountNumber()), false);
                if (state.account == sa) {
                    state.activeChildForms = result;
                    eventBus.post(new ReservedMarkerFour());
                }
            }
        }

    /**
     * Same pattern for uploaded root forms, which are stored in uploadableForms.
     */
    public void refreshUploadedParents() {
            Account sa = state.account;
            if (sa != null) {
                ArrayList result = buildFormList(sa, database.getUploadedForms(0, sa.getAccountNumber()), false);
                if (state.account == sa) {
                    state.uploadableForms = result;
                    eventBus.post(new ReservedMarkerFour());
                }
            }
        }

    /**
     * Builds the displayed list for the active side. A fresh FormLogic for the stored root row
     * goes at index 0, followed by all descendants from collectChildForms. archivedForm is
     * re-pointed by server id to the matching new wrapper. Without an active form an empty list is
     * published. ReservedMarkerThree announces the change.
     */
    public void refreshActiveChildren() {
            Account sa = this.state.account;
            if (sa != null) {
                String currentId = null;
                if (this.state.archivedForm != null) {
                    currentId = this.state.archivedForm.getForm().getServerId();
                }
                ArrayList result = new ArrayList();
                FormLogic currentForm = getFormList(false);
                if (currentForm != null) {
                    Form parentForm = this.database.getForm(currentForm.getId());
                    result.add(0, new FormLogic(parentForm, false));
                    collectChildForms(currentForm.getId(), getAccount().getAccountNumber(), currentForm, result);
                    Iterator it = result.iterator();
                    while (it.hasNext()) {
                        FormLogic form = (FormLogic) it.next();
                        if (form.getForm().getServerId().equals(currentId)) {
                            this.state.archivedForm = form;
                        }
                    }
                }
                if (this.state.account == sa) {
                    this.state.archivedParentForms = result;
                    this.eventBus.post(new ReservedMarkerThree());
                }
            }
        }

    /**
     * Same as refreshActiveChildren for the upload side, except that childForm is cleared first,
     * so it stays null when the previously chosen form is no longer in the rebuilt list.
     */
    public void refreshArchivedChildren() {
            Account sa = this.state.account;
            if (sa != null) {
                String currentId = null;
                if (this.state.childForm != null) {
                    currentId = this.state.childForm.getForm().getServerId();
                    this.state.childForm = null;
                }
                ArrayList result = new ArrayList();
                FormLogic currentForm = getFormList(true);
                if (currentForm != null) {
                    Form parentForm = this.database.getForm(currentForm.getId());
                    result.add(0, new FormLogic(parentForm, false));
                    collectChildForms(currentForm.getId(), getAccount().getAccountNumber(), currentForm, result);
                    Iterator it = result.iterator();
                    while (it.hasNext()) {
                        FormLogic form = (FormLogic) it.next();
                        if (form.getForm().getServerId().equals(currentId)) {
                            this.state.childForm = form;
                        }
                    }
                }
                if (this.state.account == sa) {
                    this.state.archivedChildForms = result;
                    this.eventBus.post(new ReservedMarkerThree());
                }
            }
        }

    /**
     * Saves only when the current form was chosen from the active side. In one transaction it
     * writes the form and its attributes, then derives the root's overall state: ValidationError
     * if any form in archivedParentForms has it, otherwise Complete, or CompleteDoNottUpload if
     * the root already had that. If the root is the saved form itself, the form's own state is
     * copied too.
     */
    public synchronized void saveCurrentForm(boolean startServices) {
            if (state.selectedForm == state.archivedForm && state.selectedForm != null) {
                database.getDatabase().beginTransaction();
                try {
                    database.updateForm(state.selectedForm.getForm());
                    Iterator it = state.selectedForm.getAttributes().iterator();
                    while (it.hasNext()) {
                        database.updateFormAttribute(((FormField) it.next()).getAttribute());
                    }
                    FormState status = FormState.Complete;
                    // archivedParentForms holds the wrappers built by refreshActiveChildren,
                    // including the selected one. Any exception, including one from a missing
                    // list, lands in the catch, which ends the transaction without marking it
                    // successful, so SQLite rolls it back.
                    Iterator it2 = state.archivedParentForms.iterator();
                    while (it2.hasNext()) {
                        switch (((FormLogic) it2.next()).getForm().getState()) {
                            case ValidationError:
                                status = FormState.ValidationError;
                                break;
                            default:
                                break;
                        }
                    }
                    // Example: every form Complete and the root marked CompleteDoNottUpload keeps
                    // CompleteDoNottUpload; one child in ValidationError makes the root
                    // ValidationError whatever it was before.
                    if (status == FormState.Complete && state.uploadForm.getForm().getOverallState() == FormState.CompleteDoNottUpload) {
                        status = FormState.CompleteDoNottUpload;
                    }
                    state.uploadForm.getForm().setOverallState(status);
                    if (state.uploadForm.getForm().getServerId().equals(state.selectedForm.getForm().getServerId())) {
                        state.uploadForm.getForm().setState(state.selectedForm.getForm().getState());
                    }
                    database.updateForm(state.uploadForm.getForm());
                    database.getDatabase().setTransactionSuccessful();
                    database.getDatabase().endTransaction();
                    ready = true;
                    // Wakes a thread waiting in showUpdatingFormTemplates. The monitor is held
                    // because this method is synchronized, and the catch path does the same so a
                    // failed save never leaves the waiter blocked.
                    notify();
                    // saveAndRefresh passes false, so saves made while sketching do not rebuild
                    // the form lists.
                    if (startServices) {
                        LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveParentFormList, true);
                        LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedParentFormList, true);
                    }
                } catch (Exception ex) {
                    database.getDatabase().endTransaction();
                    ex.printStackTrace();
                    ready = true;
                    notify();
                }
            }
        }

    public void createNewUser() {
        navigateTo(Screen.CreateNewUser, false, null);
    }

    public void createNewAccount(User user) {
            navigateTo(Screen.CreateNewAccount, false, user);
        }

    /**
     * Discards all session state, including the user and account, so later list refreshes publish
     * nothing until the next login.
     */
    public void resetState() {
            state = new SyncState(this);
            state.activeForm = null;
            state.archivedForm = null;

            com.a.a.a_2.a("");

        }

    /**
     * The field currently being edited. The sketch helpers use it as the target of drawing saves
     * and deletes.
     */
    public FormField getCurrentAttribute() {
        return state.updateListener;
    }

    public void setCurrentAttribute(FormField view) {
        state.updateListener = view;
    }

    /**
     * Created lazily and kept until clearDrawingCache, so every sketch call between the two works
     * on the same DrawingModel.
     */
    public DrawingModel getDrawingCache() {
        if (drawingCache == null)
            drawingCache = new DrawingModel();
        return drawingCache;
    }


    public void clearDrawingCache() {
        drawingCache = null;
    }

    public void showAlert(final AlertBuilder alertBuilder) {
       navigator.setCurrentDialog(alertBuilder);
    }

    public void refreshNavigator() {
       navigator.clearCurrentDialog();
    }

    /**
     * OwnerUploadCallback receives the answer for the given form; this method only builds and
     * shows the question.
     */
    public void alertSetUploadableSingle(nl.nornemex.gomapforms.logic.FormLogic form) {
            OwnerUploadCallback callback = new OwnerUploadCallback(this, form);
            showAlert(new AlertBuilder()
                    .setType(AlertType.Informational)
                    .setMessage(resources.getString(R.string.alert_set_uploadable_on_single_form_message))
                    .setTitle(resources.getString(R.string.alert_set_uploadable_on_single_form_title))
                    .setNegativeText(resources.getString(R.string.alert_NO_button))
                    .setPositiveText(resources.getString(R.string.alert_YES_button))
                    .setCallback(callback));
        }

    /**
     * Uses the single-form title with the all-forms message; BatchUploadCallback handles the
     * answer.
     */
    public void alertSetUploadableAll() {
            BatchUploadCallback callback = new BatchUploadCallback(this);
            showAlert(new AlertBuilder()
                    .setType(AlertType.Informational)
                    .setMessage(resources.getString(R.string.alert_set_uploadable_on_all_uploadable_form_message))
                    .setTitle(resources.getString(R.string.alert_set_uploadable_on_single_form_title))
                    .setNegativeText(resources.getString(R.string.alert_NO_button))
                    .setPositiveText(resources.getString(R.string.alert_YES_button))
                    .setCallback(callback));
        }

    /*
     *	Closes any open editor screens, waits until the current form has been
     *	saved and then shows the "updating form templates" dialog.
     */
    public synchronized void showUpdatingFormTemplates() {
        while (navigator.getCurrentScreen() == Screen.FormEditor || navigator.getCurrentScreen() == Screen.DrawingEditor) {
            navigator.goBack();
        }
        // Both this method and saveCurrentForm synchronize on this object, so wait() releases the
        // lock that saveCurrentForm needs in order to set ready and call notify. The loop
        // re-checks ready after every wake-up, and an interrupt is only printed before waiting
        // resumes.
        while (!ready) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        AlertBuilder alertBuilder = new AlertBuilder();
        alertBuilder.setType(AlertType.Informational)
                .setTitle(resources.getString(R.string.dlg_title_updating_form_templates))
                .setMessage(resources.getString(R.string.dlg_msg_updating_form_templates));
        showAlert(alertBuilder);
    }

    public void closeDialog() {
        refreshNavigator();
    }

    /**
     * After a template update: closes the "updating form templates" dialog and rebuilds the form
     * lists, whose forms are built from the templates.
     */
    public void refreshAll() {
        // The four rebuilds are queued after the dialog is closed; each list reports back with its
        // own bus event.
        closeDialog();
        LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveParentFormList, true);
        LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedParentFormList, true);
        LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveChildFormList, true);
        LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedChildFormList, true);
    }

    /**
     * Registering the activity on the bus makes Otto deliver the current sync state to it right
     * away. Only the splash screen starts SplashStartupTask, on a new thread.
     */
    public void onActivityResume(final BaseActivity2 activity) {
        getEventBus().register(activity);
        navigator.handleScreen(activity);

        if (activity.getScreenType() == Screen.Splash){
        	new Thread(new SplashStartupTask(this)).start();
        }
    }

    /**
     * Each editor screen queues its own save action behind a progress indicator before the
     * activity is removed from the bus. The unregister pairs with the register in
     * onActivityResume.
     */
    public void onActivityPause(BaseActivity2 activity) {
        navigator.onScreenStop(activity);

        if (activity.getScreenType() == Screen.FormEditor) {
            showProgress(R.string.savingForm);
            LogicAPIUIIntentService.startCommand(LogicAction.SaveForm, true);
        } else if (activity.getScreenType() == Screen.DrawingEditor) {
            showProgress(R.string.savingForm);
            LogicAPIUIIntentService.startCommand(LogicAction.SaveDrawing, true);
        } else if (activity.getScreenType() == Screen.FreeDrawingEditor) {
            showProgress(R.string.savingForm);
            LogicAPIUIIntentService.startCommand(LogicAction.SaveFreeDrawing, true);
        } else if (activity.getScreenType() == Screen.AttributeDialog) {
            showProgress(R.string.savingForm);
            LogicAPIUIIntentService.startCommand(LogicAction.SaveRevisie, true);
        }
        getEventBus().unregister(activity);

    }

    public void onActivityDestroy(BaseActivity2 activity) {
        navigator.popScreen(activity);
    }

    /**
     * sharedData is handed to the navigator with the screen; createNewAccount uses it to pass the
     * user.
     */
    public void navigateTo(Screen screen, boolean clearBackstack, User sharedData) {
        navigator.pushScreen(screen, clearBackstack, sharedData);
    }

    //--------------------------------------------------------
    //--------------------- Helper stuff ---------------------
    //--------------------------------------------------------

    public void showProgress(int textId) {
        navigator.showProgress(textId);
    }

    public void hideProgress() {
        navigator.hideProgress();
    }

    //------------------------------------------------------------------------
    //--------------------- Helpers for Drawing View  ------------------------
    //------------------------------------------------------------------------

    public void updateDrawingState() {
        if (!state.flagged) {
            if (state.updateListener != null) {
                SketchDeleter.getInstance().deleteDrawing(null, state.archivedForm, state.updateListener);
                SketchSaver.getInstance().saveFreeDrawing(SketchLogic.getInstance().getFreeDrawingEditor(), state.archivedForm, state.updateListener);
            }
        }
    }

    public void closeSketch() {

        // Skipped right after openSketch and while drawing is enabled. Otherwise, when
        // archivedForm differs from childForm, the drawing is saved into the edited field, else
        // into the root's measurement sketch, else as a new sketch named "measurement_sketch". The
        // skip flag is cleared in every case.
        if (!skipSketchUpdate & !state.flagged) {
            if (state.archivedForm != state.childForm) {
                if (state.updateListener != null)
                    SketchSaver.getInstance().saveAttributes(getDrawingCache().getDrawing(), state.archivedForm, state.updateListener);
                else if (hasSketchOnCurrentForm())
                    SketchSaver.getInstance().saveAttributes(getDrawingCache().getDrawing(), state.archivedForm, getCurrentSketchAttribute());
                else
                    SketchSaver.getInstance().saveSketch(getDrawingCache().getDrawing(), state.archivedForm, "measurement_sketch");
            }

            saveAndRefresh();
        }
        skipSketchUpdate = false;
    }


    /**
     * Deletes the edited field's drawing and clears its text, or, with no field being edited,
     * deletes the stored sketches with the cached drawing's id. The skip flag set first keeps the
     * following closeSketch from saving the drawing again.
     */
    public void openSketch() {
        skipSketchUpdate = true;
        if (state.archivedForm != state.childForm) {
            if (state.updateListener != null) {
                SketchDeleter.getInstance().deleteDrawing(getDrawingCache().getDrawing(), state.archivedForm, state.updateListener);
                state.updateListener.setText("");
            } else {
            	SketchDeleter.getInstance().deleteSketchesById(getDrawingCache().getDrawing().getId());
            }
        }
        saveAndRefresh();
    }


    /**
     * Only when a field is being edited: reloads its sketches for the selected form's server id,
     * revalidates them, recomputes the form state and saves it without rebuilding the lists. It
     * assumes selectedForm is set.
     */
    private void saveAndRefresh() {
        FormField listener = getCurrentAttribute();
        if (listener != null) {
            listener.loadSketches(state.selectedForm.getForm().getServerId());
            listener.validateSketch();
            updateFormStatus();
            saveCurrentForm(false);
        }
    }


    public void setListener(DrawingTemplateData templateData) {
        state.templateData = templateData;
    }

    public DrawingTemplateData getListener() {
        return state.templateData;
    }


    //--------------------------------------------------------
    //---------------------- Sync Stuff ----------------------
    //--------------------------------------------------------

    public boolean syncFormTemplates(Account account) {
        boolean failed = false;

        // messageId 0 shows only the title, which serves as a progress notification until the
        // finally block replaces or cancels it.
        showSyncNotification(R.string.notifySyncFormTemplates, 0, null);

        FormSync controlFormSync = new FormSync(account);
        if(beginSync())
			eventBus.post(createEvtServerSynchronizationWithCurrentState());
        int messageId = R.string.notifySyncSucces;
        String errorMessage = null;
        try {
            ResultCode status = controlFormSync.refreshSettings();
            // When refreshSettings is not OK, messageId still holds the success id, so the finally
            // call cancels this notification; for CustomerError the alert shown just before stays
            // open.
            failed = status != ResultCode.OK;
            if (failed == false) {
                controlFormSync.loginClient();
                controlFormSync.syncTemplates();
                controlFormSync.updateHelpFiles(forceSync, "");
                forceSync = false;
            } else {
                if (status == ResultCode.CustomerError) {
                    showSyncNotification(R.string.notifySyncFormTemplates, R.string.notifyNoServerUrlFound, resources.getString(R.string.notifyNoServerUrlFound));
                }
            }
        } catch (WebServiceException e) {
            // Offline, the receiver is registered to hear connectivity changes, and no alert is
            // shown because errorMessage stays null.
            if (!app.isNetworkAvailable()) {
                messageId = R.string.notifyNoInternetConnection;
                registerConnectivity();
            } else {
                errorMessage = e.getMessage();
                messageId = errorMessageFor(errorMessage);
                // A known error text is replaced by its localized message for the alert. An
                // unknown one keeps the raw exception message while the notification shows the
                // general error.
                if (messageId != R.string.notifySyncError) {
                    errorMessage = resources.getString(messageId);
                }
            }
            failed = true;
        } catch (LogicException e) {
            messageId = R.string.notifySyncError;
            failed = true;
        } finally {
			// endSync runs in finally, so the count drops even when an uncaught exception leaves
			// the method. The method returns true on failure.
			if(endSync()){
				 eventBus.post(createEvtServerSynchronizationWithCurrentState());
			}
            if (failed) {
                showSyncNotification(R.string.notifySyncFormTemplates, messageId, errorMessage);
            } else {
                showSyncNotification(R.string.notifySyncFormTemplates, R.string.notifySyncSucces, null);
            }
        }

        return failed;
    }

    /**
     * Returns true on failure. The result of refreshSettings is not checked here. The |= keeps
     * fetchNewForms running even after downloadForms reported a change, and any change clears
     * activeParentForms and queues the list rebuilds. Only WebServiceException is caught.
     */
    public boolean syncForms(Account account) {
        boolean z = false;

        showSyncNotification(R.string.notifySyncForms, 0, null);
        int messageId = R.string.notifySyncSucces;
        String errorMessage = null;

        FormSync controlFormSync = new FormSync(account);
        if(beginSync())
        	eventBus.post(createEvtServerSynchronizationWithCurrentState());
        try {
            controlFormSync.refreshSettings();
            controlFormSync.loginClient();
            ArrayList arrayList = new ArrayList();
            boolean a = controlFormSync.downloadForms(arrayList);
            a |= controlFormSync.fetchNewForms(arrayList);
            if (a) {
                state.activeParentForms = null;
                LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveParentFormList, true);
                LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedParentFormList, true);
            }
        } catch (WebServiceException e) {
            z = true;
            if (!app.isNetworkAvailable()) {
                messageId = R.string.notifyNoInternetConnection;
                registerConnectivity();
            } else {
                errorMessage = e.getMessage();
                messageId = errorMessageFor(e.getMessage());

            }
        } finally {
        	if(endSync()){
        		eventBus.post(createEvtServerSynchronizationWithCurrentState());
        	}
            if(z)
                showSyncNotification(R.string.notifySyncForms, messageId, errorMessage);
            else
                showSyncNotification(R.string.notifySyncForms, R.string.notifySyncSucces, null);
        }

        return z;
    }

    /**
     * Returns true on failure. Unlike the other syncs, this one calls neither refreshSettings nor
     * loginClient before syncKlics.
     */
    public boolean syncKlics(Account account) {
        boolean z = false;
        showSyncNotification(R.string.notifySyncKlics, 0, null);

        FormSync controlFormSync = new FormSync(account);
        if(beginSync())
            eventBus.post(createEvtServerSynchronizationWithCurrentState());
        int messageId = R.string.notifySyncSucces;
        String errorMessage = null;

        try {
            controlFormSync.syncKlics();
        } catch (WebServiceException e) {
            z = true;
            if (!app.isNetworkAvailable()) {
                messageId = R.string.notifyNoInternetConnection;
                registerConnectivity();
            } else {
                errorMessage = e.getMessage();
                messageId = errorMessageFor(e.getMessage());

            }
        } finally {
            if(endSync())
                eventBus.post(createEvtServerSynchronizationWithCurrentState());
            if(z)
                showSyncNotification(R.string.notifySyncKlics, messageId, errorMessage);
            else
                showSyncNotification(R.string.notifySyncKlics, R.string.notifySyncSucces, null);
        }

        return z;
    }

    /**
     * Returns true on failure. The lists are rebuilt only when uploadForms reports true.
     */
    public boolean syncUploadableForms(Account account) {
        boolean z = false;
        showSyncNotification(R.string.notifySyncUploadableForms, 0, null);

        FormSync controlFormSync = new FormSync(account);
        if(beginSync())
            eventBus.post(createEvtServerSynchronizationWithCurrentState());
        int messageId = R.string.notifySyncSucces;
        String errorMessage = null;

        try {
            controlFormSync.refreshSettings();
            controlFormSync.loginClient();


            if (controlFormSync.uploadForms()) {
                LogicAPIUIIntentService.startCommand(LogicAction.RebuildActiveParentFormList, true);
                LogicAPIUIIntentService.startCommand(LogicAction.RebuildArchivedParentFormList, true);
            }
        } catch (WebServiceException e) {
            z = true;
            if (!app.isNetworkAvailable()) {
                messageId = R.string.notifyNoInternetConnection;
                registerConnectivity();
            } else {
                errorMessage = e.getMessage();
                messageId = errorMessageFor(e.getMessage());

            }
        } finally {
            if(endSync())
                eventBus.post(createEvtServerSynchronizationWithCurrentState());
            if(z)
                showSyncNotification(R.string.notifySyncUploadableForms, messageId, errorMessage);
            else
                showSyncNotification(R.string.notifySyncUploadableForms, R.string.notifySyncSucces, null);
        }

        return z;
    }


    /**
     * Matches the exact exception message text. Any other text maps to the general sync error,
     * which callers treat as "keep the raw message".
     */
    private int errorMessageFor(String m) {
		if (m.equals("java.lang.Exception: Error during login")) {
			return R.string.notifyLoginError;
		} else if (m.equals("java.lang.Exception: Server error [500] Internal Server Error")) {
			return R.string.notifyServerError;
		} else {
			return R.string.notifySyncError;
		}
    }


    /**
     * titleId doubles as the notification id, so each sync kind has one notification that is
     * replaced in place. A zero messageId shows only the title, the success id cancels the
     * notification, and any other id is notified and also opens an alert when errorMessage is
     * non-null. Example: syncForms while offline passes notifyNoInternetConnection with a null
     * message, which gives a notification only.
     */
    public void showSyncNotification(int titleId, int messageId, String errorMessage) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app);
		builder.setSmallIcon(R.drawable.ic_notification);
		builder.setContentTitle(app.getString(titleId));
        if (messageId != 0) {
			builder.setContentText(app.getString(messageId));

            if (messageId != R.string.notifySyncSucces && errorMessage != null) {
				AlertBuilder alertBuilder1 = new AlertBuilder();
				alertBuilder1.setType(AlertType.Informational)
						.setTitle(resources.getString(titleId))
						.setMessage(errorMessage)
	                    .setPositiveText(resources.getString(R.string.alert_OK_button));
				showAlert(alertBuilder1);
            }
        }
		NotificationManager nmanager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		if(messageId == R.string.notifySyncSucces){
			nmanager.cancel(titleId);
		} else {
			nmanager.notify(titleId,builder.build());
        }
    }

    final void unregisterConnectivity() {
        if (connectivityReceiverRegistered) {
            connectivityReceiverRegistered = false;
            app.unregisterReceiver(connectivityReceiver);
        }
    }

    private void registerConnectivity() {
        if (!connectivityReceiverRegistered) {
            connectivityReceiverRegistered = true;
            IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            app.registerReceiver(connectivityReceiver, connectivityFilter);
        }
    }

    public void postEvent(Object event) {
        eventBus.post(event);
    }

    /**
     * Stores the screen and queues BuildFormEditor, which needs state.formDetails to be set first.
     */
    public void setFormDetails(FormDetails formDetails) {
        state.formDetails = formDetails;
        LogicAPIUIIntentService.startCommand(LogicAction.BuildFormEditor, true);
    }

    /**
     * Only locks input and clears the selection on the screen; nothing is written to the database
     * here.
     */
    public void saveFormDetails() {
        state.formDetails.setInputLocked(true);
        state.formDetails.clearSelection();
    }

    public void openNewForm() {
        getInstance().postEvent(new ReservedMarkerOne());
    }

    public void openEditUser() {
        navigateTo(Screen.EditUser, true, null);
    }

    public void openBluetoothGps() {
        navigateTo(Screen.EditBluetoothGPS, false, null);
    }

    /**
     * Both updates share one transaction, then the back stack is replaced by the form overview.
     */
    public void saveUserAndAccount(User user, Account account) {
        database.getDatabase().beginTransaction();
        database.updateUser(user);
        database.updateAccount(account);
        database.getDatabase().setTransactionSuccessful();
        database.getDatabase().endTransaction();
        navigateTo(Screen.FormOverView, true, null);
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public ScreenHistory getNavigator() {
        return this.navigator;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public void showHelp() {
        getInstance().setHelpText("");
        navigateTo(Screen.ShowHelp, false, null);
    }

    public String getAppVersion() {
        return BaseApplication.getInstance().getVersionName();
    }


    /**
     * Uses the first entry of archivedParentForms, which refreshActiveChildren makes the root
     * form. It gives false when that list is null or empty.
     */
    public boolean hasSketchOnCurrentForm() {
        FormLogic currentForm = null;

        if (state.archivedParentForms != null && state.archivedParentForms.size() > 0)
            currentForm = (FormLogic) state.archivedParentForms.get(0);

        return (currentForm != null) ? currentForm.hasMeasurementSketch() : false;

    }

    private FormField getCurrentSketchAttribute() {

        FormLogic currentForm = null;

        if (state.archivedParentForms != null && state.archivedParentForms.size() > 0)
            currentForm = (FormLogic) state.archivedParentForms.get(0);

        return (currentForm != null) ? currentForm.getMeasurementSketch() : null;
    }


    /**
     * Swaps only between Complete and CompleteDoNottUpload and saves through DatabaseManager's
     * dao. Any other state is neither changed nor saved.
     */
    public void toggleFormComplete(FormLogic form) {

        FormState status = form.getForm().getOverallState();
        if (status == FormState.Complete) {
            form.getForm().setOverallState(FormState.CompleteDoNottUpload);
            DatabaseManager.getInstance().getDatabase().updateForm(form.getForm());
        } else if (status == FormState.CompleteDoNottUpload) {
            form.getForm().setOverallState(FormState.Complete);
            DatabaseManager.getInstance().getDatabase().updateForm(form.getForm());
        }

    }

    /**
     * Deletes the stored form for the current account in a transaction, then refreshes the
     * uploadable and uploaded root lists when active is true, or the pending list otherwise.
     */
    public void moveFormToParent(FormLogic m, boolean active) {
        FormDao formDao = DatabaseManager.getInstance().getDatabase();
        formDao.getDatabase().beginTransaction();
        formDao.deleteForm(formDao.getForm(m.getId()), getAccount().getAccountNumber());
        formDao.getDatabase().setTransactionSuccessful();
        formDao.getDatabase().endTransaction();
        if (active) {
            refreshUploadableParents();
            refreshUploadedParents();
        } else {
            refreshActiveParents();
        }

    }

    public boolean usesInternalGps() {
        return AppUtils.getUseInternalGPS();
    }

    public void setUseInternalGps(boolean useInternalGps) {
        AppUtils.setUseInternalGPS(useInternalGps);
    }

    public String getBluetoothGpsDeviceAddress() {
        return AppUtils.getBluetoothGPSDeviceAddress();
    }

    public void setBluetoothGpsDeviceAddress(String address) {
        AppUtils.setBluetoothGPSDeviceAddress(address);
    }


    /**
     * Collects the names of sketch fields on the current form whose drawing is not closed, leaving
     * out the field being edited unless allowSelf is true. A current form is required.
     */
    public String[] getSketchAttributeNames(boolean allowSelf) {
        FormLogic currentForm = this.getCurrentForm();

        ArrayList<String> result = new ArrayList<String>();

        for (FormField templateAttr : (ArrayList<FormField>) currentForm.getAttributes()) {
            if (templateAttr.getType() == AttributeType.Sketch
                    && !templateAttr.getSketchController().isDrawingClosed()
                    && (allowSelf || templateAttr != this.getCurrentAttribute())) {
                result.add(templateAttr.getName());
            }
        }

		return result.toArray(new String[result.size()]);
    }


    /**
     * Starts from the named template and its direct child templates, and keeps for each one its
     * sketch attributes whose drawing template is not a reference. Templates left with no such
     * attributes are dropped, and so are templates that no direct child form of parentId in the
     * current account uses. Example: parent and child templates where only the child has a
     * non-reference sketch and a child form exists give a one-entry list.
     */
    public List getFormTemplateTree(String i_templateName, long parentId) {


        List list = new ArrayList();
        FormTemplate formTemplate = database.findFormTemplateByServerId(i_templateName);
        if (formTemplate == null)
            throw new InternalError("A form cannot exist without its form template");
        list.add(new FormTemplateSelection(this, formTemplate));
        FormTemplate formTemplate1 = ((FormTemplateSelection) list.get(0)).template;
        for (final FormTemplate formTemplate2 : (ArrayList<FormTemplate>) database.getFormTemplatesByParent(formTemplate1.getTemplateNumber())) {
            list.add(new FormTemplateSelection(this, formTemplate2));
        }
        Map hashMap = new HashMap();

        for (final FormTemplateSelection formTemplateSelection : (List<FormTemplateSelection>) list) {
            FormTemplate formTemplate3 = formTemplateSelection.template;
             List formTemplateAttributes = database.getFormTemplateAttributesByType(formTemplate3.getTemplateNumber(), AttributeType.Sketch);
            // The index advances only when nothing is removed, because remove shifts later
            // elements left; the same pattern is used in the two loops below.
            for (int attrIndex = 0; attrIndex < formTemplateAttributes.size(); )
            {
                String unit = ((FormTemplateAttribute) formTemplateAttributes.get(attrIndex)).getDrawingTemplateServerId();
                DrawingTemplate drawingTemplate = (DrawingTemplate) hashMap.get(unit);
                // Drawing templates are cached by server id, so each one is looked up once per
                // call; a missing one throws InternalError.
                if (drawingTemplate == null) {
                    drawingTemplate = database.findDrawingTemplate(unit);
                    if (drawingTemplate == null)
                        throw new InternalError("A drawing cannot be made without a drawingTemplate");
                    hashMap.put(unit, drawingTemplate);
                }
                if (drawingTemplate.isReference()) {
                    formTemplateAttributes.remove(attrIndex);
                } else {
                    attrIndex++;
                }
            }

            formTemplateSelection.attributes.addAll(formTemplateAttributes);
        }

        for (int index = 0; index < list.size(); )
        {
            if (((FormTemplateSelection) list.get(index)).attributes.size() == 0)
                list.remove(index);
            else
                index++;
        }

        List list1 = database.getFormsByParentAndAccount(parentId, state.account.getAccountNumber());
        Set hashSet = new HashSet();
        for (final Form form : (List<Form>) list1)
            hashSet.add(form.getFormTemplateServerId());

        for (int index = 0; index < list.size(); )
        {
            if (!hashSet.contains(((FormTemplateSelection) list.get(index)).template.getServerId()))
                list.remove(index);
            else
                index++;
        }

        return list;
    }

    /**
     * Reads the cached activeParentForms and returns an empty list when it has not been built. The
     * result holds forms with the same template server id, excluding parentId.
     */
    public List getOtherParentForms(String i_templateName, long parentId) {

        List arraylist = new ArrayList();
        ArrayList parents = state.activeParentForms;
        if (parents == null)
            return arraylist;
        for (final FormLogic form : (ArrayList<FormLogic>) parents) {

            if (form.getForm().getFormTemplateServerId().equals(i_templateName) && form.getId() != parentId) {
                arraylist.add(form);
            }
        }

        return arraylist;
    }

    /**
     * Both lists are built on the calling thread and posted together as one ListPair event.
     */
    public void openFormOverview(long parentId, String i_templateName) {
        List formTemplateTree = getFormTemplateTree(i_templateName, parentId);
        List otherParentForms = getOtherParentForms(i_templateName, parentId);
        eventBus.post(new ListPair(formTemplateTree, otherParentForms));
    }

    public void runInBackground(ListPair listPair, List list, long[] ids,
                                TaskCallback taskcallback, boolean flag) {
        // FormCopyTask runs on a new thread; the result reaches the caller only through
        // taskcallback.
        FormCopyTask task = new FormCopyTask(this, list, listPair, ids, flag, taskcallback);
        new Thread(task).start();
    }



    public void copySketchAttribute(FormTemplateAttribute sourceAttribute, Form sourceForm, Form targetForm) {
        // The source and target drawings share one StyleCache built from the attribute's drawing
        // template.
        StyleCache styleCache = new StyleCache(sourceAttribute.getDrawingTemplateServerId());
        Constants drawingFromAttribute = SketchBuilder.getInstance().buildFreeDrawing(styleCache, sourceForm.getServerId(), sourceAttribute.getServerId());
        Constants drawingFromAttributeAndUpdate = SketchBuilder.getInstance().buildFreeDrawing(styleCache, targetForm.getServerId(), sourceAttribute.getServerId());
        try {
            // A failure to clear the target is only printed, and the copy still goes ahead.
            drawingFromAttributeAndUpdate.deleteAll();
        } catch (DrawingException drawingexception1) {
            drawingexception1.printStackTrace();
        }
        drawingFromAttributeAndUpdate.copyItemsFrom(drawingFromAttribute);
        // The stored target sketches are deleted before the copy is saved, so old items do not
        // remain next to the copied ones.
        SketchDeleter.getInstance().deleteSketches(targetForm.getServerId(), sourceAttribute.getServerId());
        SketchSaver.getInstance().saveFreeSketch(drawingFromAttributeAndUpdate, targetForm.getServerId(), sourceAttribute.getServerId());
    }


}
