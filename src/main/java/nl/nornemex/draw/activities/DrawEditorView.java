package nl.nornemex.draw.activities;

import android.graphics.PointF;
import android.view.View;

import nl.nornemex.gomapforms.common.AlertBuilder;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.ReservedMarkerFive;
import nl.nornemex.gomapforms.logic.ReservedMarkerTwo;
import nl.nornemex.gomapforms.logic.ScreenParams;

/**
 * Declares what a drawing editor screen provides: toolbar handlers that receive the clicked View,
 * refresh, status and measurement updates, and four subscribers for events posted on an Otto bus.
 * Implementers must supply every method.
 */
public interface DrawEditorView
{
	void refresh();

	void clearSelection();

	void onUndo(View v);

	void onRedo(View v);

	void finishEditing();

	void onMeasured(View v);

	void enableControls();

	void onKeypad(View v);

	void onTek(View v);

	void onSym(View v);

	void onDel(View v);

	void onSel(View v);

	void onGps(View v);

	void onBtnPara(View v);

	void onBtnPerp(View v);

	void onOption1(View v);

	void onOption2(View v);

	void onOption3(View v);

	void onOption4(View v);

	void hideProgress();

	void updateStatus();

	/**
	 * Takes a CharSequence, so styled text as well as a plain String can be passed.
	 */
	void setMessage(CharSequence message);

	void setOverlay(AlertBuilder overlay);

	void resetView();

	void setDirty(boolean d);

	void updateMeasurements();

	float getValueAt(int d);

	void onMeasuredMeasured(View v);

	void showDrawingTools();

	void setLocation(PointF p);

	void onMaa(View v);

	void onMul(View v);

	/**
	 * Otto calls each subscriber on a registered object when an event of its single parameter type
	 * is posted, so the parameter types choose which event reaches which handler.
	 */
	@com.squareup.otto.Subscribe
	void serverSynchronizationHandler(BooleanValue bv);

	@com.squareup.otto.Subscribe
	void klicDataLoadedHandler(ReservedMarkerTwo markerData);

	@com.squareup.otto.Subscribe
	void RevisionAttributeDataHandler(ReservedMarkerFive markerData);

	@com.squareup.otto.Subscribe
	void screenTransitionHandler(ScreenParams p);
}
