/*
 * Single shared data-access object for forms, templates, accounts, sketches and drawing elements
 * stored in the SQLite tables that FormsDatabase creates. Almost every reader follows one pattern:
 * bind the arguments as strings, query through the inherited database handle, convert the cursor
 * with an inherited toXList helper, close the cursor, and return the list or its first element.
 * Single-row finders return null when nothing matches. Deleting a form cascades depth-first
 * through its child forms, attributes, sketches and files before the form row itself is removed.
 */
package nl.nornemex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.db.types.DrawingTemplate;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.FormTemplate;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.db.types.Klic;
import nl.nornemex.db.types.Line;
import nl.nornemex.db.types.Sketch;
import nl.nornemex.db.types.Symbol;
import nl.nornemex.db.types.User;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.gomapforms.logic.SketchDeleter;

public class FormDao extends FormsDatabase {

	/**
	 * Created lazily by the first getInstance call and reused afterwards; the application passed
	 * to later calls is ignored.
	 */
	private static FormDao instance = null;
	
	public static FormDao getInstance( BaseApplication application ) {
		if ( instance == null ) {
			instance = new FormDao( application );
		}
		return instance;
	}
	
	/**
	 * Private so that callers can obtain the object only through getInstance.
	 */
	private FormDao( Context context ) {
		super( context );
	}
	
	public User findUserByName( String userName ) {
		String[] parameters = { userName };
		Cursor cursor	= database.query( "Users", null, "userName=?", parameters, null, null, null, null );
		ArrayList< User > list = toUserList( cursor );
		cursor.close(); 
		// There is no ORDER BY, so if several users share a name, which row comes first is up to
		// SQLite.
		return ( list.size() == 0 ) ? null : list.get( 0 );
	}
	
	public FormTemplate findFormTemplateByServerId( String serverId ) {
		String[] parameters = { serverId };
		Cursor cursor	= database.query( "FormTemplates", null, "serverId=?", parameters, null, null, null, null );
		ArrayList< FormTemplate > list = toFormTemplateList( cursor );
		cursor.close(); 
		return ( list.size() == 0 ) ? null : list.get( 0 );
	}
	
	public FormTemplateAttribute findFormTemplateAttribute( String formAttributeServerId, String formTemplateServerId ) {		
		// Works in two steps: it resolves the template by server id, then matches the attribute on
		// its own server id plus that template's number. It returns null if either lookup finds
		// nothing.
		FormTemplate formTemplate = findFormTemplateByServerId( formTemplateServerId );
		FormTemplateAttribute formTemplateAttribute = null;
		
		if ( formTemplate != null ) {
			String[] parameters = { formAttributeServerId, Long.toString( formTemplate.getTemplateNumber() ) };
			
			Cursor cursor	= database.query( "FormTemplateAttributes", null, "serverId=? and formTemplateId=?", parameters, null, null, null, null );

			ArrayList< FormTemplateAttribute > list = toFormTemplateAttributeList( cursor );
			cursor.close();
			
			formTemplateAttribute = ( list.size() == 0 ) ? null : list.get( 0 );
		}
		
		return formTemplateAttribute;
	}
	
	public ArrayList< FormTemplate > getRootFormTemplates() {		
		// Root templates are stored with parentId 0, so the value is bound as the string "0".
		String[] parameters = { "0" };
		Cursor cursor	= database.query( "FormTemplates", null, "parentId=?", parameters, null, null, null, null );
		ArrayList< FormTemplate > list = toFormTemplateList( cursor );
		cursor.close(); 
		return list;
	}
	
	public DrawingTemplate findDrawingTemplate( String serverId ) {
		String[] parameters = { serverId };
		
		ArrayList< DrawingTemplate > list = null;
		
		// Any exception from the query or the conversion is printed and swallowed, which leaves
		// list null and makes the method return null, just as it does when no template matches.
		try {
			Cursor cursor	= database.query( "DrawingTemplates", null, "serverId=?", parameters, null, null, null, null );
			list = toDrawingTemplateList( cursor );
			cursor.close(); 
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}
				
		return ( list == null || list.size() == 0 ) ? null : list.get( 0 );
	}
	
	public ArrayList< FormAttribute > getFormAttributes( long formId ) {
		String[] parameters = { Long.toString( formId ) };
		Cursor cursor	= database.query( "FormAttributes", null, "formId=?", parameters, null, null, null, null );
		ArrayList< FormAttribute > list = toFormAttributeList( cursor );
		cursor.close(); 
		return list;
	}
	
	/**
	 * Restricts the form to one of several attribute server ids with a single query. For example,
	 * formId 7 and serverIds {"a","b"} give "formId=? and (serverId=? or serverId=?)" with
	 * arguments ["7","a","b"]. The parameter list grows in the same order as the placeholders.
	 */
	public ArrayList< FormAttribute > getFormAttributesByServerIds( long formId, String[] serverIds ) {

		StringBuilder selection = new StringBuilder();
		selection.append( "formId=? and (" );

		boolean first_clausule = true;

		List< String > paramsList = new ArrayList< String >();
		paramsList.add( Long.toString( formId ) );

		for ( String serverId : serverIds ) {

			if ( !first_clausule ) {
				selection.append( " or " );				
			}

			selection.append( "serverId=?" );

			first_clausule = false;
			paramsList.add( serverId );
		}

		selection.append( ")" );

		String[] parameters = paramsList.toArray( new String[ paramsList.size() ] );

		Cursor cursor	= database.query( "FormAttributes", null, selection.toString(), parameters, null, null, null, null );
		ArrayList< FormAttribute > list = toFormAttributeList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList< FormTemplateAttribute > getFormTemplateAttributes( long formTemplateId ) {
		String[] parameters = { Long.toString( formTemplateId ) };
		Cursor cursor	= database.query( "FormTemplateAttributes", null, "formTemplateId=?", parameters, null, null, null, null );
		ArrayList< FormTemplateAttribute > list = toFormTemplateAttributeList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList< Form > getFormsByParentAndAccount( long parentId, long accountId ) {
		String[] parameters = { Long.toString( parentId ), Long.toString( accountId ) };
		Cursor cursor	= database.query( "forms", null, "parentId=? AND accountId=?", parameters, null, null, null, null );
		ArrayList< Form > list = toFormList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList< Form > getPendingForms( long parentId, long accountId ) {
		String[] parameters = { Long.toString( parentId ), Long.toString( accountId ) };
		// A pending form is one whose overallState is neither "Uploadable" nor "Uploaded". Under
		// SQL comparison rules, rows with a NULL overallState fail both tests and are not returned
		// either.
		Cursor cursor	= database.query( "forms", null, "parentId=? AND accountId=? AND overallState!=\"Uploadable\" AND overallState!=\"Uploaded\"", parameters, null, null, null, null );
		ArrayList< Form > list = toFormList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList< Form > getUploadableForms( long parentId, long accountId ) {
		String[] parameters = { Long.toString( parentId ), Long.toString( accountId ) };
		Cursor cursor	= database.query( "forms", null, "parentId=? AND accountId=? AND overallState=\"Uploadable\"", parameters, null, null, null, null );
		ArrayList< Form > list = toFormList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList< Form > getUploadedForms( long parentId, long accountId ) {
		String[] parameters = { Long.toString( parentId ), Long.toString( accountId ) };
		Cursor cursor	= database.query( "forms", null, "parentId=? AND accountId=? AND overallState=\"Uploaded\"", parameters, null, null, null, null );
		ArrayList< Form > list = toFormList( cursor );
		cursor.close(); 
		return list;
	}
	
	public Form findForm( String serverId, long parentId, long accountId ) {		
		String[] parameters = { serverId, Long.toString( parentId ), Long.toString( accountId ) };
		Cursor cursor	= database.query( "Forms", null, "serverId=? AND parentId=? AND accountId=?", parameters, null, null, null, null );
		ArrayList< Form > list	= toFormList( cursor );
		cursor.close(); 
		return ( list.size() == 0 ) ? null : list.get( 0 );
	}
	
	public nl.nornemex.db.types.List findList( String name ) {
		String[] parameters = { name };
		Cursor cursor	= database.query( "Lists", null, "name=?", parameters, null, null, null, null );
		ArrayList< nl.nornemex.db.types.List > list = toListList( cursor );
		cursor.close(); 
		return ( list.size() == 0 ) ? null : list.get( 0 );
	}
	
	public ArrayList< FormTemplate > getFormTemplatesByParent( long parentId ) {
		String[] parameters = { Long.toString( parentId ) };
		Cursor cursor	= database.query( "FormTemplates", null, "parentId=?", parameters, null, null, null, null );
		ArrayList< FormTemplate > list	= toFormTemplateList( cursor );
		cursor.close(); 
		return list;
	}
	
	/**
	 * Repoints every template attribute that referenced the old drawing template to the new one.
	 * It returns true if at least one row changed.
	 */
	public boolean updateDrawingTemplateId( long oldDrawingTemplateId, long newDrawingTemplateId ) {
		String[] parameters = { Long.toString( oldDrawingTemplateId ) };			
		ContentValues values = new ContentValues();
		values.put( "drawingTemplateId", Long.toString( newDrawingTemplateId ) );
		return ( database.update( "FormTemplateAttributes", values, "drawingTemplateId=?", parameters ) != 0 );
	}
	
	public boolean deleteFormTemplateAttributes( long formTemplateId ) {
		String[] parameters = { Long.toString( formTemplateId ) };		
		// Returns true only if rows were actually deleted, so a template without attributes yields
		// false.
		return ( database.delete( "FormTemplateAttributes", "formTemplateId=?", parameters ) != 0 );
	}
	
	public ArrayList< Form > getFormsByFormTemplateServerId( String serverId ) {
		String[] parameters = { serverId };
		Cursor cursor	= database.query( "Forms", null, "formTemplateServerId=?", parameters, null, null, null, null );
		ArrayList< Form > list = toFormList( cursor );
		cursor.close(); 
		return list;
	}
	
	/**
	 * Returns a raw list of whatever toAccountList builds for the accounts that belong to this
	 * user.
	 */
	public ArrayList getAccountsByUser( long userId) {
		String[] parameters = { Long.toString( userId ) };
		Cursor cursor	= database.query( "Accounts", null, "userId=?", parameters, null, null, null, null );
		ArrayList list = toAccountList( cursor );
		cursor.close(); 
		return list;
	}
	
	public boolean deleteLineTemplates( long drawingTemplateId ) {
		
		String[] parameters = { Long.toString( drawingTemplateId ) };		
		// SQLite treats == the same as =, so this matches exactly as the other drawingTemplateId
		// filters do.
		return ( database.delete( "LineTemplates", "drawingTemplateId==?", parameters ) != 0 );
	}
	
	public boolean deleteSymbolTemplates( long drawingTemplateId ) {
		String[] parameters = { Long.toString( drawingTemplateId ) };		
		return ( database.delete( "SymbolTemplates", "drawingTemplateId==?", parameters ) != 0 );
	}
	
	public boolean deleteTextTemplates( long drawingTemplateId ) {
		String[] parameters = { Long.toString( drawingTemplateId ) };		
		return ( database.delete( "TextTemplates", "drawingTemplateId==?", parameters ) != 0 );
	}
	
	public ArrayList< FormAttribute > getKlicNummerAttributes() {
		// Uses a fixed literal instead of a bound argument and is not limited to one form, so it
		// returns every stored "klic_nummer" attribute.
		Cursor cursor	= database.query( "FormAttributes", null, "serverId=\"klic_nummer\"", null, null, null, null, null );
		ArrayList< FormAttribute > list	= toFormAttributeList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList< Form > getFormsByState( FormState state ) {
		String[] parameters = { state.name() };
		// Sorts by accountId so that forms of the same account come back next to each other. The
		// bound value is the enum constant name, which is how overallState is compared throughout
		// this class.
		Cursor cursor	= database.query( "Forms", null, "overallState=?", parameters, null, null, "accountId", null );
		ArrayList< Form > list = toFormList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList< Klic > getKlicsByIds( ArrayList< String > klicIds ) {
		ArrayList< Klic > list;
		
		// A null or empty id list returns an empty list without querying, so the OR clause below
		// is never built with no terms.
		if ( klicIds == null || klicIds.size() == 0 ) {
			list = new ArrayList< Klic >();
		}
		else {		
			// Builds "(klicId=? OR klicId=? ...)" with one bound argument per id
			StringBuilder text = new StringBuilder();
			List< String > parameters = new ArrayList< String >();
			
			boolean first = true;
			for ( String klicId : klicIds ) {	
				if ( first ) {
					first = false;					
					text.append( "(" );
					
				}
				else {
					text.append( " OR " );	
				}

				text.append( "klicId=?" );
				parameters.add( String.valueOf( klicId ) );
			}
			
			text.append( ")" );
				
			Cursor cursor	= database.query( "Klics", null, text.toString(), parameters.toArray( new String[ parameters.size() ] ), null, null, null, null );
			list = toKlicList( cursor );
			cursor.close(); 
		}
		
		
		return list;
	}
	
	public ArrayList getLineTemplates( long drawingTemplateId ) {
		String[] parameters = { Long.toString( drawingTemplateId ) };
		Cursor cursor	= database.query( "LineTemplates", null, "drawingTemplateId=?", parameters, null, null, null, null );
		ArrayList list = toLineTemplateList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList getLineTemplateAttributes( long lineTemplateId ) {
		String[] parameters = { Long.toString( lineTemplateId ) };
		
		Cursor cursor	= database.query( "LineTemplateAttributes", null, "lineTemplateId=?", parameters, null, null, null, null );
		ArrayList list	= toLineTemplateAttributeList( cursor );
			
		cursor.close(); 
		return list;
	}
	
	public ArrayList getSymbolTemplates( long drawingTemplateId ) {
		String[] parameters = { Long.toString( drawingTemplateId ) };
		Cursor cursor	= database.query( "SymbolTemplates", null, "drawingTemplateId=?", parameters, null, null, null, null );
		ArrayList list = toSymbolTemplateList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList getSymbolTemplateAttributes( long symbolTemplateId ) {
		String[] parameters = { Long.toString( symbolTemplateId ) };
		Cursor cursor	= database.query( "SymbolTemplateAttributes", null, "symbolTemplateId=?", parameters, null, null, null, null );
		ArrayList list	= toSymbolTemplateAttributeList( cursor );		
		cursor.close(); 
		return list;
	}
	
	public ArrayList getTextTemplates( long drawingTemplateId ) {
		String[] parameters = { Long.toString( drawingTemplateId ) };
		Cursor cursor	= database.query( "TextTemplates", null, "drawingTemplateId=?", parameters, null, null, null, null );
		ArrayList list = toTextTemplateList( cursor );
		cursor.close(); 
		return list;
	}
	
	public Klic findKlic( String reference ) {
		String[] parameters = { reference };
		Cursor cursor	= database.query( "Klics", null, "klicId=?", parameters, null, null, null, null );
		ArrayList< Klic > list = toKlicList( cursor );
		cursor.close(); 
		return ( list.size() == 0 ) ? null : list.get( 0 );
	}
	
	public ArrayList< Sketch > getSketches( String formServerId, String attributeServerId ) {
		String[] parameters = { formServerId, attributeServerId };
		Cursor cursor	= database.query( "Sketches", null, "formServerId=? AND attributeServerId=?", parameters, null, null, null, null );
		ArrayList< Sketch > list	= toSketchList( cursor );
		cursor.close(); 
		// Unlike the other list readers, this returns null instead of an empty list when nothing
		// matches, so callers must check for null.
		return ( list.size() == 0 ) ? null : list;
	}
	
	public boolean hasFormAttribute( long formId, String attributeServerId ) {
		// The arguments follow the placeholder order, serverId first and then formId; the
		// empty-string concatenation turns the long into text.
		String[] parameters = { attributeServerId, "" + formId };
		Cursor cursor = database.query( "FormAttributes", null, "serverId=? AND formId=?", parameters, null, null, null, null );
		boolean has = false;

		if ( cursor != null ) {  
			// The result depends only on whether at least one row matches; a null cursor is
			// treated as no match.
			has = ( cursor.getCount() > 0 );
			cursor.close();
		}
		
		return has; 
	}
	
	public ArrayList getFigures( long sketchId ) {
		String[] parameters = { Long.toString( sketchId ) };
		Cursor cursor	= database.query( "Figures", null, "sketchId=?", parameters, null, null, null, null );
		ArrayList list	= toFigureList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList< Symbol > getSymbols( long figureReferenceId ) {
		String[] parameters = { Long.toString( figureReferenceId ) };
		Cursor cursor	= database.query( "Symbols", null, "figureReferenceId=?", parameters, null, null, null, null );
		ArrayList< Symbol > list	= toSymbolList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList getSymbolAttributes( long symbolId ) {
		String[] parameters = { Long.toString( symbolId ) };
		Cursor cursor	= database.query( "SymbolAttributes", null, "symbolId=?", parameters, null, null, null, null );
		ArrayList list	= toSymbolAttributeList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList getLineAttributes( long lineId ) {
		String[] parameters = { Long.toString( lineId ) };
		Cursor cursor	= database.query( "LineAttributes", null, "lineId=?", parameters, null, null, null, null );
		ArrayList list	= toLineAttributeList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList< Line > getLines( long figureReferenceId ) {
		String[] parameters = { Long.toString( figureReferenceId ) };
		Cursor cursor	= database.query( "Lines", null, "figureReferenceId=?", parameters, null, null, null, null );
		ArrayList< Line > list	= toLineList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList getPoints( long figureId ) {
		String[] parameters = { Long.toString( figureId ) };
		// Points come back sorted by ascending ordinalNr, so the list order follows that number
		// rather than insertion order.
		Cursor cursor	= database.query( "Points", null, "figureId=?", parameters, null, null, "ordinalNr ASC", null );
		ArrayList list = toPointList( cursor );
		cursor.close(); 
		return list;
	}
	
	public ArrayList getLineAttributesForLine( long referenceId ) {
		String[] parameters = { Long.toString( referenceId ) };		
		// Runs the same query as getLineAttributes, treating the reference id as a lineId.
		Cursor cursor	= database.query( "LineAttributes", null, "lineId=?", parameters, null, null, null, null );
		ArrayList list	= toLineAttributeList( cursor );
		cursor.close(); 
		return list;
	}
	
	public Symbol findSymbol( long referenceId ) {
		String[] parameters = { Long.toString( referenceId ) };	
		// Matches on figureReferenceId and keeps only the first row, so a figure with several
		// symbols yields just one.
		Cursor cursor	= database.query( "Symbols", null, "figureReferenceId=?", parameters, null, null, null, null );
		ArrayList< Symbol > list	= toSymbolList( cursor );
		cursor.close(); 
		return ( list.size() == 0 ) ? null : list.get( 0 );
	}
	
	public Line findLine( long referenceId ) {
		String[] parameters = { Long.toString( referenceId ) };					
		// Mirrors findSymbol for the Lines table: first match on figureReferenceId, or null.
		Cursor cursor	= database.query( "Lines", null, "figureReferenceId=?", parameters, null, null, null, null );
		ArrayList< Line > list	= toLineList( cursor );
		cursor.close(); 
		return ( list.size() == 0 ) ? null : list.get( 0 );
	}
	
	public ArrayList getSymbolAttributesForSymbol( long referenceId ) {
		String[] parameters = { Long.toString( referenceId ) };			
		// Runs the same query as getSymbolAttributes, treating the reference id as a symbolId.
		Cursor cursor	= database.query( "SymbolAttributes", null, "symbolId=?", parameters, null, null, null, null );
		ArrayList list	= toSymbolAttributeList( cursor );
		cursor.close(); 
		return list;
	}
	
	/**
	 * Only updates the value of an existing row matched by formId and serverId. Returns false when
	 * no row matched, and inserts nothing in that case.
	 */
	public boolean updateFormAttribute( long formId, FormAttribute formAttribute ) {		
		String[] parameters = { String.valueOf( formId ), formAttribute.getServerId() } ;				
		ContentValues values = new ContentValues();
		values.put( "value", formAttribute.getValue() );		
		return ( database.update( "FormAttributes", values, "formId=? AND serverId=?", parameters ) != 0 );
	}
	
	public ArrayList< Sketch > getSketchesByReference( long referenceId ) {
		String[] parameters = { String.valueOf( referenceId ) };						
		// Returns an empty list, not null, when no sketch has this reference id.
		Cursor cursor	= database.query( "Sketches", null, "referenceId=?", parameters, null, null, null, null );
		ArrayList< Sketch > list = toSketchList( cursor );
		cursor.close(); 
		return list;
	}
	
	public List< Sketch > getSketchesByFormServerId( String formServerId ) {
		String[] parameters	= { formServerId };
		Cursor cursor	= database.query( "Sketches", null, "formServerId=?", parameters, null, null, null, null );
		ArrayList< Sketch > list = toSketchList( cursor );
		cursor.close(); 	
		return list;
	}
	
	/**
	 * Removes a form and everything that hangs off it, children first. Child forms are found by
	 * using this form's number as their parentId under the same account, and each child goes
	 * through this same method, so the whole subtree is handled before the parent. After that,
	 * attributes are deleted one at a time, sketches go through SketchDeleter, and the form's
	 * files are cleared. Only then is the row removed by the single-argument deleteForm overload.
	 * A null form does nothing.
	 */
	public void deleteForm( Form form, long accountId ) {		
		if ( form != null ) {			
			deleteFormsByParentAndAccount( form.getFormNumber(), accountId );			
			ArrayList< FormAttribute > formAttributes = getFormAttributes( form.getFormNumber() );
			
			for ( FormAttribute formAttribute : formAttributes ) {
				deleteFormAttribute( formAttribute );
			}
			
			List< Sketch > sketches = getSketchesByFormServerId( form.getServerId() );
			
			for ( Sketch sketch : sketches ) {
				// SketchDeleter is called once per stored sketch with that sketch's form and
				// attribute server ids, so a pair shared by several sketches is passed more than
				// once.
				SketchDeleter.getInstance().deleteMatchingSketches( sketch.getFormServerId(), sketch.getAttributeServerId() );
			}
			
			// The form's files are cleared before its row is removed, while the server id is still
			// available from the form object.
			AppUtils.clearFormFiles( form.getServerId() );
			deleteForm( form );
		}
	}
	
	/**
	 * Together with deleteForm(Form, long) this forms a mutual recursion that walks down the form
	 * tree one parent level at a time.
	 */
	public void deleteFormsByParentAndAccount( long parentId, long accountId ) {		
		List< Form > forms = getFormsByParentAndAccount( parentId, accountId );
		
		if ( forms != null ) {
			for ( Form form : forms ) {
				deleteForm( form, accountId );
			}
		}
	}
	
	public ArrayList< FormTemplateAttribute > getFormTemplateAttributesByType( long formTemplateId, AttributeType type ) {
		// The type column is matched against the AttributeType constant name.
		String[] parameters = { Long.toString( formTemplateId ), type.name() };
		Cursor cursor	= database.query( "FormTemplateAttributes", null, "formTemplateId=? AND type=?", parameters, null, null, null, null );
		ArrayList< FormTemplateAttribute > list = toFormTemplateAttributeList( cursor );
		cursor.close(); 
		return list;
	}

	/**
	 * Finds a form by its form template server id and its parent id.
	 */
	public Form findFormByTemplateAndParent( String formTemplateServerId, long parentId ) {		
		String[] parameters = { formTemplateServerId, Long.toString( parentId ) };
		Cursor cursor	= database.query( "Forms", null, "formTemplateServerId=? AND parentId=?", parameters, null, null, null, null );
		ArrayList< Form > list	= toFormList( cursor );
		cursor.close(); 
		// The query is not filtered by account, and when several forms match, only the first row
		// is returned, or null if there is none.
		return ( list.size() == 0 ) ? null : list.get( 0 );
	}
	
}
