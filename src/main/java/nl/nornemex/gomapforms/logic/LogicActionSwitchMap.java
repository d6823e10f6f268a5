/*
 * Maps each LogicAction ordinal to a case number from 1 to 15, one per constant, so a switch can
 * dispatch on the array value; entries that are never set stay 0. The case numbers follow the
 * order of the assignments here, not the enum's declaration order. For example,
 * RebuildActiveChildFormList is 3 and RebuildArchivedParentFormList is 4, although the enum
 * declares them the other way round.
 */
package nl.nornemex.gomapforms.logic;

// Ordinal lookup table for switches over LogicAction
class LogicActionSwitchMap {

    /**
     * Sized from values(), so it has a slot for every constant when the class loads. A constant
     * added to the enum keeps slot value 0 until an assignment is added below.
     */
    static final int[] $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction = new int[LogicAction.values().length];

    static {
        try {
            // Each assignment has its own try, so a constant missing at run time raises
            // NoSuchFieldError for that entry only. That entry stays 0 instead of failing class
            // initialisation.
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.SaveForm.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.RebuildActiveParentFormList.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.RebuildActiveChildFormList.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.RebuildArchivedParentFormList.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.RebuildArchivedChildFormList.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.SetupSketchAPIForTheDrawingEditor.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.SetupSketchAPIForTheRevisionEditor.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.SaveDrawing.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.DeleteDrawing.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.SaveRevisie.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.ShowImageViewer.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.BuildFormEditor.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.SetupSketchAPIForTheFreeDrawingEditor.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.SaveFreeDrawing.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$nl$nornemex$gomapforms$logic$LogicAction[LogicAction.BuildCopyFreeSketchInfo.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
    }
}
