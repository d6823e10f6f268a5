/*
 * Sync jobs started through LogicAPICommunicationIntentService together with an account.
 */
package nl.nornemex.gomapforms.logic;

public enum SyncAction {
    SyncFormTemplates,
    SyncForms,
    SyncKlics,
    SyncUploadableForms
}
