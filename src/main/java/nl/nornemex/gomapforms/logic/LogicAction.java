/*
 * Commands sent to LogicAPIUIIntentService. The four Rebuild actions are issued together after
 * form states change, as the upload callbacks do.
 */
package nl.nornemex.gomapforms.logic;

public enum LogicAction {
    SaveForm,

    RebuildActiveParentFormList,
    RebuildArchivedParentFormList,
    RebuildActiveChildFormList,
    RebuildArchivedChildFormList,

    SetupSketchAPIForTheDrawingEditor,
    SaveDrawing,
    DeleteDrawing,

    SetupSketchAPIForTheRevisionEditor,
    SaveRevisie,

    ShowImageViewer,
    BuildFormEditor,

    SetupSketchAPIForTheFreeDrawingEditor,
    SaveFreeDrawing,
    BuildCopyFreeSketchInfo
}
