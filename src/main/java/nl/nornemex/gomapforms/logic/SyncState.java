/*
 * Mutable state shared by AppLogic and its helpers: the user and account, the forms currently
 * picked in each role, the cached form lists and the current drawing template data.
 * BatchUploadCallback reads activeParentForms from it. flagged starts false and label starts
 * empty; all other fields start null.
 */
package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;

import nl.nornemex.db.types.Account;
import nl.nornemex.db.types.User;
import nl.nornemex.gomapforms.activities.FormDetails;

class SyncState {

    final AppLogic owner;

    public User user;
    Account account;
    FormLogic activeForm;
    FormLogic archivedForm;
    FormLogic parentForm;
    FormLogic childForm;
    FormLogic selectedForm;
    FormLogic uploadForm;
    FormField updateListener;
    DrawingTemplateData templateData;
    ArrayList activeParentForms;
    ArrayList archivedParentForms;
    ArrayList activeChildForms;
    ArrayList archivedChildForms;
    ArrayList uploadableForms;
    ArrayList uploadableChildForms;
    FormDetails formDetails;
    String message;
    boolean flagged;
    String label;

    User editingUser;
    User ownerUser;

    SyncState(AppLogic owner){
        this.owner = owner;
        this.flagged = false;
        this.label = "";
    }
}
