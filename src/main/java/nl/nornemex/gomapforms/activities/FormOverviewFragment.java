/*
 * Shows the forms as two linked lists: parent forms on top and, below, the child forms of the
 * selected parent, together with address and task details of that parent. The selection per mode
 * (active or archived) is kept in the AppLogic singleton, which the fragment and its
 * package-private listeners read and update. The fragment joins AppLogic's Otto event bus in
 * onResume and leaves it in onPause, and its handlers pass their work to the UI thread through
 * runOnUiThread or the Handler. A long click on a parent leads through a chain of dialogs
 * (operation choice, copy sources, copy targets) to a background sketch copy shown with a progress
 * dialog.
 */
package nl.nornemex.gomapforms.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AlertBuilder;
import nl.nornemex.gomapforms.common.AlertType;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.FormLogic;
import nl.nornemex.gomapforms.logic.FormTemplateSelection;
import nl.nornemex.gomapforms.logic.ListPair;
import nl.nornemex.gomapforms.logic.LogicAPIUIIntentService;
import nl.nornemex.gomapforms.logic.LogicAction;
import nl.nornemex.gomapforms.logic.ReservedMarkerFour;
import nl.nornemex.gomapforms.logic.ReservedMarkerThree;
import nl.nornemex.gomapforms.logic.SketchLogic;

/*
 * Selecteren van workorders.
 */
public class FormOverviewFragment extends Fragment {
	/**
	 * String resource id of the option picked in the operation-choice dialog. showOperationChoice
	 * presets it, SketchChoiceListener changes it, and OperationChoiceListener reads it.
	 */
	int selectedOption;
	/*
	 * Instance variabelen.
	 */
	AppLogic logicManager;
	private View rootView;
	/**
	 * Package-private, like the other shared fields, so the listener and task classes in this
	 * package can reach them.
	 */
	ListView parentFormsListView;
	ListView childFormsListView;
	/**
	 * Replaced by a new adapter on every load, and ParentSearchWatcher filters whatever adapter
	 * the list holds at that moment.
	 */
	FormOverviewAdapter parentAdapter;
	FormOverviewAdapter childAdapter;
	private TextView addressStreetView;
	private TextView addressCityView;
	private TextView taskNumberView;
	private TextView executionWeekView;
	private TextView typeOfWorkView;
	private Button sendParentButton;
	Button sendAllButton;
	private Button makeSketchButton;
	private ImageView errorIndicator;
	/**
	 * True in archive mode. It hides the send buttons and is passed to every AppLogic call that
	 * keeps separate state per mode.
	 */
	boolean archived;
	/**
	 * -1 when the arguments carry no ArchiefType, and passed unchanged to getFormsByStatus.
	 */
	private int archiveType;
	private View.OnClickListener overviewClickListener;
	private View.OnClickListener makeSketchClickListener;
	private View.OnClickListener parentItemButtonListener;
	private View.OnClickListener childItemButtonListener;
	private EditText searchText;
	private TextWatcher searchWatcher;
	private ViewGroup searchLayout;
	private boolean searchVisible;
	/**
	 * Wall-clock time in milliseconds at which the latest sketch copy was started.
	 */
	long copyStartTime;
	/**
	 * Created in onCreateView on the main thread, so button tasks posted through it run there. It
	 * must exist before onResume registers the fragment on the bus.
	 */
	private Handler handler;

	/*
	 * Constructor.
	 */
	public FormOverviewFragment() {
		// The listeners are built once here rather than in onCreateView, so the same instances
		// serve every view the fragment creates. Each one holds only a reference to this fragment.
		super();

		// Initialisatie van de listeners.
		this.overviewClickListener = new OverviewButtonClickListener( this );
		this.makeSketchClickListener = new LogoutClickListener( this );
		this.parentItemButtonListener = new TagClickListener( this );
		this.childItemButtonListener = new ChildSendClickListener( this );
	}
	
	/*
	 * Fragment interfaces.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Initialisatie beheerder.
		this.logicManager = AppLogic.getInstance();
		
		// Archivering.
		this.archived = this.getArguments().getBoolean("Archief");
		// getArguments must not be null here, so the fragment needs its arguments set before it is
		// created. A missing Archief key reads as false.
		archiveType = this.getArguments().getInt("ArchiefType", -1);

		// Onthoud of we in de normale of de archief modus zitten.
		this.logicManager.setDrawingEnabled(this.archived);

		// Null is passed, so the superclass gets no saved state to restore.
		super.onCreate(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Hangvat voor serversynchronisatie
		handler = new Handler();
       
		// Initialisatie hoofdpagina.
		rootView = inflater.inflate(R.layout.activity_formoverview, container, false);
		
		// Initialisatie van alle controls op de pagina, inclusief de listeners.
		this.parentFormsListView = (ListView) this.rootView.findViewById(R.id.parentFormsListView);
		this.childFormsListView = (ListView) this.rootView.findViewById(R.id.childFormsListView);

		this.addressStreetView = (TextView) this.rootView.findViewById(R.id.formOverviewAddressLineStreet);
		this.addressCityView = (TextView) this.rootView.findViewById(R.id.formOverviewAddressLineCity);

		this.taskNumberView = (TextView) this.rootView.findViewById(R.id.formOverviewTaskNumber);
		this.executionWeekView = (TextView) this.rootView.findViewById(R.id.formOverviewExecutionWeek);
		this.typeOfWorkView = (TextView) this.rootView.findViewById(R.id.formOverviewTypeOfWork);
		this.sendParentButton = (Button) this.rootView.findViewById(R.id.formOverviewSendParentForm);
		this.sendAllButton = (Button) this.rootView.findViewById(R.id.formOverviewSendAll);

		this.makeSketchButton = (Button) this.rootView.findViewById(R.id.formOverviewMakeMeasurementSketch);
		this.errorIndicator = (ImageView) this.rootView.findViewById(R.id.imaOverviewMakeMeasurementErrorIndicator);

		// Het zoekveld.
		this.searchText = (EditText) this.rootView.findViewById(R.id.parentFormsEditSearchText);
		this.searchWatcher = new ParentSearchWatcher( this );

		this.searchLayout = (ViewGroup) this.rootView.findViewById(R.id.parentFormsSearchLayout);
		// The search bar starts hidden, matching the initial false of searchVisible, which
		// toggleSearch flips.
		this.searchLayout.setVisibility(View.GONE);
		
        // Als we in normale modus zitten, moeten de knoppen zichtbaar
        // zijn...
        if (!this.archived) {
            // Both send buttons share one listener, which tells them apart by view id.
            this.sendParentButton.setOnClickListener(this.overviewClickListener);
            this.sendAllButton.setOnClickListener(this.overviewClickListener); 
            this.makeSketchButton.setOnClickListener( this.makeSketchClickListener );
            
        // Anders geen zichtbaarheid.
        } else {
        	// In archive mode the buttons get no listeners and are only made invisible. INVISIBLE,
        	// unlike GONE, keeps their space in the layout.
        	this.sendParentButton.setVisibility(View.INVISIBLE);
        	this.sendAllButton.setVisibility(View.INVISIBLE);
        	this.errorIndicator.setVisibility(View.INVISIBLE);
        }

        // Alleen selectie van een enkel voorblad toestaan.
        this.parentFormsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.childFormsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        return this.rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Start monitoren van synchronisatie.
		this.logicManager.getEventBus().register(this);
		// The fragment is already registered at this point, so the ReservedMarkerFour posted below
		// also reaches its own evtNewParentFormListReadyHandler, which reloads the lists.
		this.logicManager.setDrawingEnabled( this.archived );
		
		// Reset de TextChanged event.
		this.searchText.addTextChangedListener( this.searchWatcher );

		// Vraag om het opnieuw laden van de voorbladen.
		this.logicManager.getEventBus().post( new ReservedMarkerFour() );
	}

	@Override
	public void onPause() {
		// Mirrors onResume, so each resume adds the watcher and the bus registration once, and no
		// bus events reach the fragment while it is paused.
		super.onPause();
		
		// Haal de TextChanged event er weer af.
		this.searchText.removeTextChangedListener( this.searchWatcher );

		// Stop monitoren van synchronisatie.
		this.logicManager.getEventBus().unregister(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Debug.
		for ( String entry : savedInstanceState.keySet() ) {
		}			
		
		super.onSaveInstanceState(savedInstanceState);

		// Debug.
		for ( String entry : savedInstanceState.keySet() ) {
		}
	}

	
	/**
	 * Flips the search bar and clears its text each time, which through ParentSearchWatcher resets
	 * the parent list filter. Returns the EditText when hiding and null when showing.
	 */
	public View toggleSearch()
	{
		View resultView = null;

		// Visibility van het zoekveld.
		this.searchVisible = !this.searchVisible;

		if (this.searchVisible) {
			this.searchLayout.setVisibility( View.VISIBLE );

			this.searchText.setText( "" );
		}
		else {
			this.searchLayout.setVisibility( View.GONE );

			this.searchText.setText( "" );
			resultView = this.searchText;
		}

		return resultView;
	}

	
	/*
	 * Verwerk de serversynchronisatiemeldingen.
	 */
	@Subscribe 
	public void serverSynchronizationHandler(BooleanValue busyState)
	{
		// True means synchronization is busy, and the send button stays disabled until a false
		// value arrives. Both cases go through the handler so the button changes run on the main
		// thread.
		if (busyState.isEnabled()) {
			// Disable the send button.
			handler.post(new DisableButtonTask( this ) );
		}
		else {
			// Enable the send button.
			handler.post(new EnableButtonTask( this ) );
		}
	}

	/*
	 * Opvangen van de new parent list ready update.
	 */
	@Subscribe
	public void evtNewParentFormListReadyHandler(ReservedMarkerFour msg)
	{
		// Otto calls subscribers on the posting thread, so reloading is moved to the UI thread
		// before it touches the lists.
		getActivity().runOnUiThread(new ReloadItemsTask( this ) );
	}	
	
	/*
	 * Event verwerking voor de berichten.
	 */
	@Subscribe 
	public void evtNewChildFormListReadyHandler(ReservedMarkerThree msg)
	{
		// Same thread hand-off as above, for the child list refresh.
		getActivity().runOnUiThread(new RefreshTask( this ) );
	}

	
	/*
	 * Laden van de twee lijsten.
	 */
	final ArrayList loadParentForms()
	{
		// Laden vanuit de DB.
		ArrayList parentList = this.logicManager.getFormsByStatus(this.archived, this.archiveType);
		
		// A null result is replaced by an empty list, so the adapter and restoreSelection always
		// get a list to work on.
		if (parentList == null) {
			parentList = new ArrayList();
		}

		// Initialisatie van de adapter.
		this.parentAdapter = new FormOverviewAdapter(
				getActivity(),
				parentList, 
				true, 
				this.parentItemButtonListener,
				null,
				this.archived);
		// The new adapter has no filter applied, so a filter set on the previous adapter through
		// ParentSearchWatcher no longer applies.
		this.parentFormsListView.setAdapter(this.parentAdapter);
		
		return parentList;
	}
	
	/**
	 * Finds the parent form to select again after a reload: the first entry whose server id equals
	 * either AppLogic's search query or the server id of the form already selected for this mode.
	 * Example: with entries A, B, C and B selected, index 1 is found and selected after a 100 ms
	 * delay. If nothing matches, or the index lies past the adapter's count, the stored selection
	 * is cleared instead. Either way, the click listeners are attached and the details are shown
	 * for the resulting selection.
	 */
	void restoreSelection( ArrayList aParentList )
	{
		// Is there a selection?
		int selectedIndex = -1;
		FormLogic selectedForm = null;

		// Get the currently selected form.
		selectedForm = this.logicManager.getFormList(this.archived);
		
		// Get the name of the search field.
		String searchName = this.logicManager.getSearchQuery();
		
		// If we have a selection...
		if (selectedForm != null || searchName != null) {
			// Try to find it.
			for (int lnIndex = 0; lnIndex < aParentList.size(); lnIndex++) {
				// Does it match?
				if (((FormLogic)aParentList.get( lnIndex ) ).getForm().getServerId().equals( searchName ) ||
					(selectedForm != null && ((FormLogic)aParentList.get( lnIndex ) ).getForm().getServerId().equals( selectedForm.getForm().getServerId() ))) {
					// Store the index.
					selectedIndex = lnIndex;
					// The first match wins, so a search-query hit earlier in the list beats the
					// selected form.
					break;
				}
			}
			
			// If we have found anything...
			if (selectedIndex != -1) {
				// Do a double check.
				if (selectedIndex >= this.parentFormsListView.getAdapter().getCount()) {
					// Spoil it.
					selectedIndex = -1;
				}
			}
		}

		// If we have found anything...
		if (selectedIndex != -1) {
			// Update the selection.
			this.parentFormsListView.postDelayed(new SelectItemTask( this, selectedIndex ), 100);
		} else {
			// Clear any selection.
			this.logicManager.setFormList(null, archived);
		}
		
		// Attach to the action listeners.
		this.parentFormsListView.setOnItemClickListener(new ParentItemClickListener( this ) );
		this.parentFormsListView.setOnItemLongClickListener(new ParentItemLongClickListener( this ));

		// Toon de details van het geselecteerde voorblad.
		FormLogic firstForm = this.logicManager.getFormList(this.archived);
		// The selection is read again because the else-branch above may have just cleared it, and
		// in that case the detail fields are blanked.
		this.showFormDetails(firstForm );
	}

	final boolean hasSelectedView()
	{
		boolean hasSelection = this.parentFormsListView.getSelectedView() != null;

		return hasSelection;
	}
	
	
	/**
	 * With null, blanks the address and task fields and hides the sketch button and indicator.
	 * Otherwise it fills them from the form's attributes. The send button is enabled only for a
	 * form in the Complete state. The sketch button and error indicator appear only for active
	 * forms that have a measurement sketch when the account allows sketches, and the indicator
	 * shows while that sketch is not Complete.
	 */
	protected void showFormDetails(FormLogic dmItem)
	{
		// Zet de TextView.
		if (dmItem == null) {
			this.addressStreetView.setText( "" );
			this.addressCityView.setText( "" );
			this.taskNumberView.setText( "" );
			this.executionWeekView.setText( "" );
			this.typeOfWorkView.setText( "TBD" );
			this.sendParentButton.setEnabled( false );
			this.makeSketchButton.setVisibility( View.GONE );
			this.errorIndicator.setVisibility( View.GONE );
		}
		else {
			// Joins street and house number with one space, and below, postcode and city likewise.
			this.addressStreetView.setText( dmItem.getAttributeValue( "straatnaam") + " " + 
					dmItem.getAttributeValue( "huisnummer" ) );
			this.addressCityView.setText( dmItem.getAttributeValue( "postcode" ) + " " + 
					dmItem.getAttributeValue( "woonplaats" ) );
			this.taskNumberView.setText( dmItem.getForm().getServerId() );
			this.executionWeekView.setText( dmItem.getAttributeValue( "uitvoeringsweek" ) );
			this.typeOfWorkView.setText( "TBD" );

			// Enable the send button if the form is complete.
			if (dmItem.getForm().getState() == FormState.Complete)
				this.sendParentButton.setEnabled( true );
			else
				this.sendParentButton.setEnabled( false );

			// Standaard geen knop voor de meetschets.
			this.makeSketchButton.setVisibility( View.GONE );

			// Standaard geen uitroepteken.
			this.errorIndicator.setVisibility( View.INVISIBLE );
			
			// Only valid on active forms.
			if (!archived && !this.logicManager.getAccount().isSketchDisabled()) {
				// Does the form have a measurement sketch?
				if (SketchLogic.getInstance().hasMeasurementSketch(dmItem)) {
					// Show the button.
					this.makeSketchButton.setVisibility( View.VISIBLE );
					this.errorIndicator.setVisibility( isComplete(dmItem) ? View.INVISIBLE : View.VISIBLE );
				}
			}
		}
	}

	/*
	 * Is de meetschets van het voorblad compleet?
	 */
	@SuppressWarnings("static-method")
	private boolean isComplete(FormLogic parentItem)
	{
		// Uses the sketch's own state, not the form state, so a form can be sendable while its
		// sketch still shows the warning indicator.
		boolean isComplete = SketchLogic.getInstance().getSketchState( parentItem ) == FormState.Complete;

		return isComplete;
	}
	
	
	/**
	 * Rebuilds the child list for the parent that AppLogic holds as selected, and attaches the
	 * click listener that opens a child form.
	 */
	final void loadChildForms()
	{
		// Laden vanuit de DB.
		ArrayList childList = this.logicManager.getDisplayedForms(this.archived); 

		if (childList == null) {
			childList = new ArrayList();
		}
		
		// Initialiseren van de adapter.
		this.childAdapter = new FormOverviewAdapter(
				this.getActivity(),
				childList, 
				false, 
				null,
				this.childItemButtonListener,
				this.archived);
		
		this.childFormsListView.setAdapter(this.childAdapter);
        // indexOf relies on FormLogic equality. A result of -1 (no selected child, or one not in
        // this list) skips setSelection.
        int index = childList.indexOf(this.logicManager.getSelectedForm(this.archived));
        
        if (index != -1)
			this.childFormsListView.setSelection( index );
		
		// Detecteer klik.
		this.childFormsListView.setOnItemClickListener( new ChildItemClickListener( this ) );
	}


	/**
	 * Runs the normal click listener first, so the pressed parent becomes the selected one. It
	 * then offers delete or copy, or goes straight to copying when the account does not allow
	 * local deletes. Returning true consumes the long click, so no ordinary click follows it.
	 */
	final boolean onParentItemLongClick(final AdapterView aParent, View aView, int anIndex, long anId) 
	{
		// Select the item.
		this.parentFormsListView.getOnItemClickListener().onItemClick(aParent, aView, anIndex, anId);

		// If deleting is allowed...
		if (this.logicManager.getAccount().isLocalDeleteAllowed()) {
			// Show the choice.
			showOperationChoice(aParent, aView, anIndex, anId);
		} else {
			// Start copying sketches.
			this.copyFreeSketch( aParent, aView, anIndex, anId );
		}

		return true;
	}

	/**
	 * Builds a single-choice dialog whose rows map by index onto optionIds, which lets
	 * SketchChoiceListener turn a tapped index into a resource id.
	 */
	private void showOperationChoice(final AdapterView aParent, final View aView, final int anIndex, final long anId)
	{
		// Toon de keuzemenu.
		Resources res = this.getActivity().getResources();
		// Order must match options below and the checked index 0 given to setSingleChoiceItems,
		// which is why selectedOption is preset to the first id.
		int[] optionIds = { R.string.alert_delete_order, R.string.alert_copy_order_sketches };
		String[] options = { res.getString( optionIds[0] ),
				res.getString( optionIds[1] ) };

		// Initialize the default.
		this.selectedOption = optionIds[0];

		// Launch a dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );
		builder.setTitle( this.getString( R.string.alert_Choose_Title ) )
			.setIcon( R.drawable.ic_launcer )
			.setSingleChoiceItems( options, 0, new SketchChoiceListener( this, optionIds ))
			.setPositiveButton( this.getString( R.string.alert_OK_button), new OperationChoiceListener( this, aParent, aView, anIndex, anId ) )
			.setNegativeButton( this.getString( R.string.alert_Cancel_button ), new EmptyDialogClickListener( this ) );
		builder.create().show();
	}

	/**
	 * Selects the item again, then shows a warning with the form's display address. Only an OK
	 * answer lets DeleteOrderCallback move the form.
	 */
	final void confirmDelete(final AdapterView aParent, final View aView, final int anIndex, final long anId)
	{
		// Select the item.
		this.parentFormsListView.getOnItemClickListener().onItemClick(aParent, aView, anIndex, anId);
		
		// Get the actual form.
		final FormLogic formItem = (FormLogic)aParent.getItemAtPosition( anIndex );

		// Bevestiging.
		new AlertBuilder()
			.setType(AlertType.Warning)
			.setTitle(this.getActivity().getResources().getString(R.string.delete_workorder_title))
			.setMessage(String.format(this.getActivity().getResources().getString(R.string.delete_workorder_message), formItem.getDisplayAddress()))
			.setNegativeText(this.getActivity().getResources().getString(R.string.alert_NO_button))
			.setPositiveText(this.getActivity().getResources().getString(R.string.alert_OK_button))
			.setCallback(new DeleteOrderCallback( this, formItem ) )
				.show( this.getActivity() );
	}
	
	/**
	 * Starts the intent service command that gathers copy candidates for this form, keyed by its
	 * database id and template server id. evtBuildCopyFreeSketchInfoHandler receives ListPair
	 * events and opens the source dialog.
	 */
	final void copyFreeSketch( AdapterView aParent, View aView, int anIndex,
			long anId )
	{
		// Get the form entry.
		FormLogic formLogic = (FormLogic)aParent.getItemAtPosition( anIndex );

		Bundle extras = new Bundle();
		// The extra keys are full literal strings, so the service has to read them with exactly
		// these names.
		extras.putLong( "nl.nornemex.gomapforms.logic.LogicAPIUIIntentService.FORM_ID", formLogic.getId());
		extras.putString( "nl.nornemex.gomapforms.logic.LogicAPIUIIntentService.FORM_TEMPLATE_SERVER_ID", formLogic.getForm().getFormTemplateServerId());
		
		// Copy the free sketches.
		LogicAPIUIIntentService.startCommandWithExtras( LogicAction.BuildCopyFreeSketchInfo, true, extras);
	}

	/**
	 * Moves to the UI thread before any dialog is built, like the other bus handlers.
	 */
	@Subscribe 
	public void evtBuildCopyFreeSketchInfoHandler( final ListPair copyInfo )
	{
		// Show the result.
		this.getActivity().runOnUiThread(new ShowCopyDialogTask( this, copyInfo ) );
	}

	/**
	 * The first list holds copy sources and the second holds copy targets. An empty source list or
	 * an empty target list only shows a message with Cancel. Otherwise each source is expanded
	 * into one row per attribute, labelled template server id, a dash, then attribute server id.
	 */
	protected void showCopySourceDialog( ListPair copyInfo )
	{
		// Do we see anything ?
		AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );
		builder.setTitle( R.string.alertCopyFreeSketchesTitle);
		builder.setIcon( R.drawable.ic_launcer );
		if (copyInfo.getFirstList().size() == 0) {
			// Show the message.
			builder.setMessage( R.string.alertCopyFreeSketchesNoSrcMessage );
			builder.setNegativeButton( R.string.alert_Cancel_button, null );
		}
		else if (copyInfo.getSecondList().size() == 0) {
			// Show the message.
			builder.setMessage( R.string.alertCopyFreeSketchesNoDstMessage );
			builder.setNegativeButton( R.string.alert_Cancel_button, null );
		}
		else {
			// Bouw een reeks van selecties.
			builder.setTitle( R.string.alertCopyFreeSketchesChooseSrcTitle );

			// Lijst van kandidaten.
			List candidates = this.expandCopyEntries( copyInfo.getFirstList() );
			
			// A list of strings.
			String[] entryList = new String[candidates.size()];
			// A new boolean array is all false, so every row starts unchecked.
			boolean[] selectionList = new boolean[entryList.length];
			
			// Vul de lijst.
			for (int lnIndex = 0; lnIndex < candidates.size(); lnIndex++) {
				// Create a selection item.
				FormTemplateSelection selection = (FormTemplateSelection)candidates.get( lnIndex );
				
				// Fill the entry.
				entryList[lnIndex] = selection.template.getServerId() + " - " + ((FormTemplateAttribute)selection.attributes.get(0)).getServerId();
			}
			
			// candidates is in the same order as entryList, so the checkbox index picks the right
			// entry.
			builder.setMultiChoiceItems( entryList, selectionList, new CopySourceCheckListener( this, candidates ) );
			builder.setNegativeButton( R.string.alert_Cancel_button, null );
			builder.setPositiveButton( R.string.alert_OK_button, new CopySourceConfirmListener( this, copyInfo, candidates ) );
		}
		
		builder.create().show();
	}

	/*
	 * Kies de werkopdrachten waar de gekozen schetsen naartoe gekopieerd worden.
	 */	
	protected void showCopyTargetDialog( ListPair copyInfo, List selectedEntries )
	{
		// Counts the checked sources first. With none checked, the dialog shows only a warning and
		// Cancel.
		int selectionCount = 0;

		// Bouw een reeks van selecties.
		AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );

		// Bevestiging van de kopie van bronsketsjes naar de werkopdrachten.
		builder.setTitle( R.string.alertCopyFreeSketchesChooseDstTitle);
		builder.setIcon( R.drawable.ic_launcer );

		// Tel hoeveel we geselecteerd hebben.
		for (FormTemplateSelection selection : (List<FormTemplateSelection>)selectedEntries) {
			if (selection.selected)
				++selectionCount;
		}
		
		if (selectionCount == 0) {
			// Warn for this.
			builder.setTitle(R.string.alertCopyFreeSketchesChooseSrcTitle );
			builder.setMessage( R.string.alertCopyFreeSketchesNoSrcSelectedMessage );
		}
		else {
			// Bouw een reeks van selecties.
			builder.setTitle( R.string.alertCopyFreeSketchesChooseDstTitle );

			// A list of strings.
			String[] entryList = new String[copyInfo.getSecondList().size()];
			boolean[] selectionList = new boolean[entryList.length];
			// A new long array is all 0, which startCopySketches counts as not chosen.
			// MultiChoiceListener gets this array together with copyInfo.
			long[] entryIds = new long[selectionList.length];
			
			// Vul de lijst.
			for (int lnIndex = 0; lnIndex < copyInfo.getSecondList().size(); lnIndex++)
				entryList[lnIndex] = ((FormLogic)copyInfo.getSecondList().get( lnIndex )).getDisplayAddress();
			
			builder.setMultiChoiceItems( entryList, selectionList, new MultiChoiceListener( this, entryIds, copyInfo ) );
			builder.setPositiveButton( R.string.alert_OK_button, new SelectionConfirmListener( this, copyInfo, selectedEntries, entryIds ));
		}

		// Added in both branches, so the dialog can always be dismissed.
		builder.setNegativeButton( R.string.alert_Cancel_button, null );
		builder.create().show();
	}


	/**
	 * Counts the checked sources and the non-zero target ids, and shows an alert when no target is
	 * chosen. Otherwise the progress bar runs up to sources times targets; for example, 3 sources
	 * and 2 targets give a maximum of 6. AppLogic.runInBackground then does the copy, with the
	 * dialog handed to a ProgressTracker.
	 */
	protected void startCopySketches(ListPair copyInfo, List selectedEntries, long[] entryIds)
	{
		// Tel hoeveel targets en bronnen we hebben geselecteerd.
		int srcCount = 0;
		int dstCount = 0;

		for (FormTemplateSelection selection : (List<FormTemplateSelection>)selectedEntries) {
			if (selection.selected)
				++srcCount;
		}
		
		for (long entryId : entryIds) {
			if (entryId != 0L)
				++dstCount;
		}
		
		if (dstCount == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );
			builder.setIcon( R.drawable.ic_launcer );
			builder.setTitle(R.string.alertCopyFreeSketchesChooseDstTitle);
			builder.setMessage(R.string.alertCopyFreeSketchesNoDstSelectedMessage);
			builder.setNegativeButton( R.string.alert_Cancel_button, null );
			builder.create().show();
		}
		else {
			// Bevestig het kopieren naar de nevenformulieren.
			ProgressDialog progress = new ProgressDialog( this.getActivity() );
			progress.setTitle( R.string.alertCopyFreeSketchesTitle );
			progress.setIcon( R.drawable.ic_launcer );
			progress.setMessage( this.getActivity().getResources().getString( R.string.alertCopyFreeSketchesMessage ) );
			progress.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
			progress.setProgress( 0 );
			progress.setMax( dstCount * srcCount );

			progress.show();

			// Onthoud het tijdstip.
			this.copyStartTime = System.currentTimeMillis();

			// Start kopieren op de achtergrond aan.
			this.logicManager.runInBackground( copyInfo, selectedEntries, entryIds, new ProgressTracker( this, progress ), this.archived );
		}
	}
	


	/**
	 * Splits each source selection into new selections that each hold the same template and a
	 * single attribute. Example: a template with attributes X and Y becomes two entries, so each
	 * sketch attribute can be chosen on its own. showCopySourceDialog relies on each entry having
	 * its attribute at index 0.
	 */
	private List expandCopyEntries( List entryList )
	{
		// Maak een expanded list aan.
		List expandedList = new ArrayList();
		
		// Expand de lijst.
		for (FormTemplateSelection sourceSelection : (List<FormTemplateSelection>)entryList) {
			for (FormTemplateAttribute attribute : (List<FormTemplateAttribute>)sourceSelection.attributes) {
				// requireNonNull throws if this runs before onCreate has set logicManager.
				FormTemplateSelection destinationSelection = new FormTemplateSelection( Objects.requireNonNull( this.logicManager ), sourceSelection.template);
				destinationSelection.attributes.add( attribute );
				
				expandedList.add( destinationSelection );
			}
		}
		
		return expandedList;
	}
}
