/*
 * Gives each SyncAction ordinal a case number from 1 to 4 in declaration order. Each entry has its
 * own try, so a constant missing at run time leaves only its slot at 0.
 */
package nl.nornemex.gomapforms.logic;

// Ordinal lookup table for switches over SyncAction
class SyncActionSwitchMap {

    static final int[] $SwitchMap$nl$nornemex$gomapforms$logic$SyncAction = new int[SyncAction.values().length];

    static {
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$SyncAction[SyncAction.SyncFormTemplates.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$SyncAction[SyncAction.SyncForms.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$SyncAction[SyncAction.SyncKlics.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$SyncAction[SyncAction.SyncUploadableForms.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
